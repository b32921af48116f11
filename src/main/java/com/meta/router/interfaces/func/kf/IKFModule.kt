/*
 * ARouter provider with one update call and a no-op init.
 */
package com.meta.router.interfaces.func.kf

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface IKFModule : IProvider {
    override fun init(context: Context?) {}
    fun updateCheatAndWithdraw()
}
