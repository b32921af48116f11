package com.meta.router.interfaces.business.download

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.meta.common.record.ResIdBean
import com.meta.pojos.MetaAppInfo

interface IDownloadModule : IProvider {
    override fun init(context: Context?) {}
    /** Downloads the game's file from its cdnUrl, posting OnPkgProgressEvent as it goes. */
    fun start(info: MetaAppInfo, type: Int, isUpdate: Boolean, resIdBean: ResIdBean?, offset: Long, showTips: Boolean)
    /** Download progress 0..100 of [packageName], 0 if unknown. */
    fun getDownloadInt(packageName: String?): Int
    fun insertVestGameAppInfo(info: MetaAppInfo)
    fun launchCheckDBExist(info: MetaAppInfo)
}
