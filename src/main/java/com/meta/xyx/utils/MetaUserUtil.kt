package com.meta.xyx.utils

import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule

object MetaUserUtil {
    /** Debug: use a generated onlyId against test servers. */
    var canUseCreatedOnlyId: Boolean = false
    var createdOnlyId: String? = null

    /** The signed-in user's uuid, or null. */
    fun getCurrentUser(): Any? = ModulesMgr.get(ILoginModule::class.java).let { if (it.isLogin()) it.getCurrentUserUUID() else null }
}
