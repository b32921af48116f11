package com.meta.box.logoff

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import app.game.impl.net.MainApi
import com.tools.growth.balljump.vivo.R

/** Tells a signed-in user whose account deletion is pending (state from the server). */
object LogoffDialog {
    fun show(activity: FragmentActivity) = MainApi.fetch({ userStatus() }) { status ->
        if (status?.get("logoffPending")?.asBoolean != true) return@fetch
        activity.runOnUiThread {
            if (!activity.isFinishing && !activity.isDestroyed) {
                AlertDialog.Builder(activity)
                    .setTitle(R.string.logoff_title)
                    .setMessage(R.string.logoff_message)
                    .setPositiveButton(R.string.dialog_ok, null)
                    .show()
            }
        }
    }
}
