/*
 * App-level ARouter provider; init, onCreate and onDestroy default to no-ops, so an implementation
 * only has to supply the reporting and build-info methods.
 */
package com.meta.router.interfaces

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface IAppModule : IProvider {
    override fun init(context: Context?) {}
    fun onCreate() {}
    fun onDestroy() {}
    fun reportBootTime(isTimeout: Boolean, isColdStart: Boolean, referrer: String, className: String)
    fun updateBottomTabRedDot(count: Int)
    fun onHappenCrash(happened: Boolean)
    fun buildTime(): String
    fun getProtocolDefaultConfigParams(): String
}
