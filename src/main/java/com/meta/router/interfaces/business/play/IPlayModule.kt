/*
 * ARouter provider that launches a package from an activity and reports the outcome through a
 * Boolean callback.
 */
package com.meta.router.interfaces.business.play

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.meta.common.record.ResIdBean

interface IPlayModule : IProvider {
    override fun init(context: Context?) {}
    fun launchApp(activity: Activity, packageName: String, resIdBean: ResIdBean, isVirtual: Boolean, callback: (Boolean) -> Unit)
}
