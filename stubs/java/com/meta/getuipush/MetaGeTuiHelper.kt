// Stand-in for the app's wrapper over the closed GeTui push SDK (no SDK or push server here):
// keeps the push switch, icon, client id and tags on the device and routes a clicked push's payload.
package com.meta.getuipush

import android.app.Activity
import android.content.Intent
import app.router.core.nav.launcher.Navigator
import com.google.gson.JsonParser
import com.meta.box.constant.MainKV
import com.meta.lock.constant.LockKV
import java.util.UUID

class MetaGeTuiHelper private constructor() {
    fun setNotificationIcon(icon: Int) = MainKV.put("push_icon", icon)
    fun turnOnPush() = MainKV.put("push_on", true)
    fun turnOffPush() = MainKV.put("push_on", false)

    /** A push click carries extra "gt_payload" = {"route": "/group/page"}; other intents are ignored. */
    fun handleIntent(activity: Activity, intent: Intent) {
        val payload = intent.getStringExtra(EXTRA_PAYLOAD) ?: return
        intent.removeExtra(EXTRA_PAYLOAD)
        val route = try {
            JsonParser.parseString(payload).asJsonObject.get("route")?.asString
        } catch (e: Exception) {
            null
        } ?: return
        Navigator.getInstance().build(route).navigation(activity)
    }

    companion object {
        const val EXTRA_PAYLOAD = "gt_payload"
        val instance = MetaGeTuiHelper()

        fun refreshClientId() {
            if (MainKV.getString("push_client_id").isNullOrEmpty()) MainKV.put("push_client_id", UUID.randomUUID().toString())
        }

        fun syncPushTag() = MainKV.put("push_tags", if (LockKV.isLock()) "lock" else "unlock")
    }
}
