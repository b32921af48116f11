/*
 * ARouter provider with two relayDispatch overloads, one taking a nullable referrer Uri.
 */
package com.meta.router.interfaces.business.dispatch

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.facade.template.IProvider

interface IRelayDispatch : IProvider {
    override fun init(context: Context?) {}
    fun relayDispatch(referrer: Uri?)
    fun relayDispatch()
}
