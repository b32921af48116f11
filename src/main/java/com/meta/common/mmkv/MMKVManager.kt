package com.meta.common.mmkv

import com.tencent.mmkv.MMKV

/** The app's MMKV stores. */
object MMKVManager {
    @JvmStatic
    fun getBuyLiveMMKV(): MMKV = MMKV.mmkvWithID("buy_live")
}
