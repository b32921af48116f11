/*
 * ARouter provider for login state, phone and guest login, and nullable token, uuid and session
 * id; it gives init no default.
 */
package com.meta.router.interfaces.business.login

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

interface ILoginModule : IProvider {
    fun isLogin(): Boolean
    fun isGuestLogin(): Boolean
    fun loginByPhone(activity: Activity, requestCode: Int)
    fun guestLogin()
    fun getToken(): String?
    fun getCurrentUserUUID(): String?
    fun getCurrentUserSessionId(): String?
}
