/*
 * ARouter provider that opens a detail page for a MetaAppInfo and exposes two read-only feature
 * flags; init is a no-op by default.
 */
package com.meta.router.interfaces.business.gamedetail

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.meta.common.record.ResIdBean
import com.meta.pojos.MetaAppInfo

interface IGameDetailModule : IProvider {
    override fun init(context: Context?) {}
    val isGameDetailCommunityTabEnabled: Boolean
    val isGameDetailGiftEnabled: Boolean
    fun gotoDetail(context: Context?, info: MetaAppInfo, resIdBean: ResIdBean)
}
