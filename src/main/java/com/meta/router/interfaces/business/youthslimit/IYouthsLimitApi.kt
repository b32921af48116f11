/*
 * ARouter provider answering whether the limit is on; init is a no-op.
 */
package com.meta.router.interfaces.business.youthslimit

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface IYouthsLimitApi : IProvider {
    override fun init(context: Context?) {}
    fun isLimitOpened(): Boolean
}
