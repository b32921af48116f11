/*
 * Asks the launcher to pin a shortcut to the app's launch intent. It stops asking once a request
 * has been accepted, which it records in MainKV under shortcut_created.
 */
package app.core.shared.permission.report.shortcut

import android.content.Context
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.meta.box.constant.MainKV
import com.tools.growth.balljump.vivo.R

/** Asks the launcher once for a pinned shortcut to the app. */
object ShortcutHelper {
    fun createShortcut(context: Context) {
        // Returns early when a request was already recorded or when the launcher cannot pin
        // shortcuts.
        if (MainKV.getBool("shortcut_created") || !ShortcutManagerCompat.isRequestPinShortcutSupported(context)) return
        // Without a launch intent the shortcut has no target, so the helper gives up without
        // recording anything.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        val info = ShortcutInfoCompat.Builder(context, "main")
            .setShortLabel(context.applicationInfo.loadLabel(context.packageManager))
            .setIcon(IconCompat.createWithResource(context, R.mipmap.ic_launcher))
            .setIntent(intent)
            .build()
        // requestPinShortcut reports whether the request was sent, not whether the user pinned the
        // shortcut; a false result leaves the flag unset, so a later call tries again.
        if (ShortcutManagerCompat.requestPinShortcut(context, info, null)) MainKV.put("shortcut_created", true)
    }
}
