/*
 * The first access registers a dialog chance; setData stores the latest list, and the chance
 * handler consumes it once.
 */
package com.meta.appointment.dialoghelper

import androidx.appcompat.app.AlertDialog
import app.core.ui.dialog.DialogChanceManager
import com.meta.appointment.AppointmentBean
import com.meta.box.constant.MainKV
import com.meta.common.dialog.DialogChance
import com.tools.growth.balljump.vivo.R

/** Holds the latest appointment data; its dialog lists the pre-registered games on APPOINTMENT_SHOW. */
object AppointmentHelper {
    private var data: AppointmentBean? = null
    /**
     * The server's last open flag, which reads as true until setData has stored one.
     */
    val isOpen: Boolean get() = MainKV.getBool("appointment_open", true)

    init {
        DialogChanceManager.register(DialogChance.APPOINTMENT_SHOW, 0) { activity ->
            val games = data?.takeIf { it.open }?.list.orEmpty()
            // Cleared before the emptiness check, so each setData yields at most one dialog.
            data = null
            // Returns false when there is nothing to show, and true once the dialog is up.
            if (games.isEmpty()) return@register false
            AlertDialog.Builder(activity)
                .setTitle(R.string.appointment_title)
                .setMessage(games.joinToString("\n") { it.packageName })
                .setPositiveButton(R.string.dialog_ok, null)
                .show()
            true
        }
    }

    fun setData(data: AppointmentBean) {
        this.data = data
        MainKV.put("appointment_open", data.open)
    }
}
