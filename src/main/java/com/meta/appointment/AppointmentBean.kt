package com.meta.appointment

import com.meta.pojos.MetaAppInfo

/** Pre-registered (appointment) games, as the server lists them. */
data class AppointmentBean(val open: Boolean = false, val list: List<MetaAppInfo>? = null)
