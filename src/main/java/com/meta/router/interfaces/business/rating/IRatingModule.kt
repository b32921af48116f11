/*
 * ARouter provider taking an activity class name for banRatingThisActivity; init is a no-op.
 */
package com.meta.router.interfaces.business.rating

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface IRatingModule : IProvider {
    override fun init(context: Context?) {}
    fun banRatingThisActivity(activityClassName: String)
}
