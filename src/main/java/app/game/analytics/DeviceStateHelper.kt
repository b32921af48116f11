/*
 * Tells whether the device, or the signed-in user, was first seen today. Each key stores the day
 * it was first checked, and later checks compare that day with the current one.
 */
package app.game.analytics

import android.content.Context
import com.meta.common.base.LibApp
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** New device = first seen on this device today; new user = the signed-in user first seen here today. */
object DeviceStateHelper {
    private val prefs get() = LibApp.context.getSharedPreferences("device_state", Context.MODE_PRIVATE)

    private fun firstSeenToday(key: String): Boolean {
        val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        // The first call for a key stores today's date in local time as yyyyMMdd, so it returns
        // true for the rest of that day and false on any later day.
        val first = prefs.getString(key, null) ?: today.also { prefs.edit().putString(key, it).apply() }
        return first == today
    }

    fun isNewDevice(): Boolean = firstSeenToday("device_first_day")

    fun isNewUser(): Boolean {
        val uuid = ModulesMgr.get(ILoginModule::class.java).getCurrentUserUUID()
        // A signed-out user (null or empty uuid) is never new; each uuid has its own key.
        return !uuid.isNullOrEmpty() && firstSeenToday("user_first_day_$uuid")
    }
}
