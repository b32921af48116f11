/*
 * ARouter provider with one navigation call taking a non-null Context and ResIdBean.
 */
package com.meta.router.interfaces.business.mygame

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.meta.common.record.ResIdBean

interface IMyGameModule : IProvider {
    override fun init(context: Context?) {}
    fun gotoMyGame(context: Context, resIdBean: ResIdBean)
}
