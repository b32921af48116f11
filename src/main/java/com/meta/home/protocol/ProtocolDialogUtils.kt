package com.meta.home.protocol

import androidx.appcompat.app.AlertDialog
import app.core.ui.dialog.DialogChanceManager
import app.game.impl.net.MainApi
import com.meta.box.constant.MainKV
import com.meta.common.dialog.DialogChance
import com.tools.growth.balljump.vivo.R

/** The privacy-protocol update dialog: due when the server's protocol version is newer than the accepted one. */
object ProtocolDialogUtils {
    private const val DEFAULT = """{"version":1,"privacyUrl":"","userUrl":""}"""
    @Volatile
    private var dueVersion = 0

    init {
        DialogChanceManager.register(DialogChance.PROTOCOL_DIALOG, 10) { activity ->
            val version = dueVersion
            if (version <= MainKV.getInt("protocol_version", 1)) return@register false
            MainKV.put("protocol_show_count", getShowCount() + 1)
            AlertDialog.Builder(activity)
                .setTitle(R.string.protocol_update_title)
                .setMessage(R.string.protocol_update_message)
                .setCancelable(false)
                .setPositiveButton(R.string.protocol_agree) { _, _ -> MainKV.put("protocol_version", version) }
                .setNegativeButton(R.string.protocol_disagree) { _, _ -> activity.finish() }
                .show()
            true
        }
    }

    fun check() = MainApi.fetch({ config("protocol") }) { dueVersion = it?.get("version")?.asInt ?: 0 }

    fun getShowCount(): Int = MainKV.getInt("protocol_show_count")

    fun getDefaultConfigParams(): String = DEFAULT
}
