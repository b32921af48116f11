// Stand-in for the closed sign-in service behind ILoginModule: keeps the login state (none, guest, phone user)
// in prefs on this device and posts LoginResultEvent when a login ends.
package com.meta.login

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.meta.common.base.LibApp
import com.meta.pojos.event.LoginResultEvent
import com.meta.router.interfaces.business.login.ILoginModule
import org.greenrobot.eventbus.EventBus
import java.util.UUID

object LoginStore {
    const val NONE = 0
    const val GUEST = 1
    const val PHONE = 2

    private fun prefs(c: Context) = c.applicationContext.getSharedPreferences("login_stand_in", Context.MODE_PRIVATE)

    fun state(c: Context) = prefs(c).getInt("state", NONE)
    fun get(c: Context, key: String): String? = prefs(c).getString(key, null)

    /** Signs in with [state] under fresh ids, or records a cancelled login; posts the outcome either way. */
    fun finish(c: Context, state: Int?) {
        if (state != null) {
            prefs(c).edit().putInt("state", state).putString("uuid", UUID.randomUUID().toString())
                .putString("token", UUID.randomUUID().toString()).putString("session", UUID.randomUUID().toString()).apply()
        }
        EventBus.getDefault().post(LoginResultEvent(state != null, if (state != null) "login" else "login cancelled"))
    }
}

@Route(path = "/login/module")
class LoginModuleImpl : ILoginModule {
    // The running app's context (a cached provider outlives the Application it was made with under test hosts).
    private val context: Context get() = LibApp.context

    override fun init(context: Context) {}

    override fun isLogin() = LoginStore.state(context) != LoginStore.NONE
    override fun isGuestLogin() = LoginStore.state(context) == LoginStore.GUEST
    override fun guestLogin() = LoginStore.finish(context, LoginStore.GUEST)
    override fun getToken() = LoginStore.get(context, "token")
    override fun getCurrentUserUUID() = LoginStore.get(context, "uuid")
    override fun getCurrentUserSessionId() = LoginStore.get(context, "session")

    override fun loginByPhone(activity: Activity, requestCode: Int) {
        ARouter.getInstance().build("/login/login").navigation(activity, requestCode)
    }
}
