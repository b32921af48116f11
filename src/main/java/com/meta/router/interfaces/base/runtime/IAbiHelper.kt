package com.meta.router.interfaces.base.runtime

import com.alibaba.android.arouter.facade.template.IProvider

interface IAbiHelper : IProvider {
    /** The ABI this process runs as. */
    fun runtimeABI(): String
}
