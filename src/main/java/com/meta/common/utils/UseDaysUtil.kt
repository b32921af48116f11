package com.meta.common.utils

import android.content.Context
import com.meta.common.base.LibApp
import java.util.concurrent.TimeUnit

/** Counts the distinct days the app was used and the days since its first launch. */
object UseDaysUtil {
    private val prefs get() = LibApp.context.getSharedPreferences("use_days", Context.MODE_PRIVATE)

    private fun today() = (System.currentTimeMillis() + java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis())) / TimeUnit.DAYS.toMillis(1)

    @Synchronized
    private fun touch() {
        val p = prefs
        val day = today()
        if (p.getLong("last_day", -1) == day) return
        p.edit().putLong("last_day", day).putInt("use_days", p.getInt("use_days", 0) + 1)
            .putLong("first_day", p.getLong("first_day", day)).apply()
    }

    fun getUseDays(): Int {
        touch()
        return prefs.getInt("use_days", 1)
    }

    fun getDaysSinceFirstLaunch(): Int {
        touch()
        return (today() - prefs.getLong("first_day", today())).toInt()
    }
}
