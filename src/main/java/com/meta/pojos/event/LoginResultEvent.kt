package com.meta.pojos.event

/** Posted when a login ends, successful or not. */
class LoginResultEvent(val isLoginSuccess: Boolean, val msg: String? = null)
