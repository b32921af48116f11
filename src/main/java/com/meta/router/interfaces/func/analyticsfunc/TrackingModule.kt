/*
 * init(Boolean) overloads IProvider's init(Context), which stays a no-op here.
 */
package com.meta.router.interfaces.func.analyticsfunc

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface TrackingModule : IProvider {
    override fun init(context: Context?) {}
    fun init(fromResume: Boolean)
}
