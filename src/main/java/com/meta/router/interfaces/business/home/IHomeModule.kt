package com.meta.router.interfaces.business.home

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface IHomeModule : IProvider {
    override fun init(context: Context?) {}
    /** Remote toggle: letter spacing on category names. */
    fun getToggleAdapterDisplaySize(): Boolean
    /** Switches the main screen to the user tab. */
    fun goUser(activity: Activity?)
}
