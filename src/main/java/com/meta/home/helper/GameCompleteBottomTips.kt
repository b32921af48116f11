package com.meta.home.helper

import android.app.Activity
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.meta.pojos.MetaAppInfo
import com.tools.growth.balljump.vivo.R

/** "Download complete — play" tip above the bottom tabs. */
object GameCompleteBottomTips {
    fun show(activity: Activity, anchor: View, info: MetaAppInfo?, onLaunch: (MetaAppInfo) -> Unit) {
        info ?: return
        Snackbar.make(anchor, activity.getString(R.string.game_download_complete_tip, info.packageName), Snackbar.LENGTH_LONG)
            .setAnchorView(anchor)
            .setAction(R.string.game_download_complete_play) { onLaunch(info) }
            .show()
    }
}
