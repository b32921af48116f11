package app.core.util

import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule

object UserUtils {
    /** The signed-in user's uuid, "" when signed out. */
    @JvmStatic
    fun getUserId(): String = ModulesMgr.get(ILoginModule::class.java).getCurrentUserUUID() ?: ""
}
