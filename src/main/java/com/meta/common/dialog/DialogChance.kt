package com.meta.common.dialog

enum class DialogChance { PROTOCOL_DIALOG, MAIN_ACTIVITY_RESUME, APPOINTMENT_SHOW }

enum class BindingActivity(val id: Int) { MAIN_ACTIVITY(1) }
