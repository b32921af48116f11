/*
 * ARouter provider with a single report call; init defaults to doing nothing.
 */
package com.meta.router.interfaces.base.analytics

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface CpaModule : IProvider {
    override fun init(context: Context?) {}
    fun report(context: Context, fromResume: Boolean)
}
