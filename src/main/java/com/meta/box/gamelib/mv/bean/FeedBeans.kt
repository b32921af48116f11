package com.meta.box.gamelib.mv.bean

import com.meta.pojos.MetaAppInfo

/** Row of recently played games. */
class FeedItemUsed(@JvmField val list: List<MetaAppInfo>)

/** Row of categories. */
class NewHomeCategory(@JvmField val list: List<CollectBean>)

/** Top loading row. */
class NewHomeSpace(@JvmField val mHeight: Int, @JvmField val isGray: Boolean)

/** Bottom spacer row. */
class FootHomeSpace @JvmOverloads constructor(
    @JvmField val mHeight: Int,
    @JvmField val showText: Boolean = false,
    @JvmField val white: Boolean = false
)
