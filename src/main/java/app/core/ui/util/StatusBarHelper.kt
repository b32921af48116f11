/*
 * Sets the status bar colour from a colour or drawable resource, optionally darkened towards
 * black, and sets or clears the light-status-bar flag.
 */
package app.core.ui.util

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

object StatusBarHelper {
    /** background: a colour or solid drawable resource (0 = transparent); alpha 0..255 darkens it. */
    fun setStatusBar(activity: Activity, background: Int = 0, alpha: Int = 0) {
        // A drawable resource gives a colour only if it is a ColorDrawable or a GradientDrawable
        // with a colour; any other drawable falls back to transparent. getResourceTypeName throws
        // for an id that is not a resource.
        val color = when {
            background == 0 -> Color.TRANSPARENT
            activity.resources.getResourceTypeName(background) == "color" -> ContextCompat.getColor(activity, background)
            else -> when (val d = ContextCompat.getDrawable(activity, background)) {
                is ColorDrawable -> d.color
                is GradientDrawable -> d.color?.defaultColor ?: Color.TRANSPARENT
                else -> Color.TRANSPARENT
            }
        }
        // The window must draw the system bar backgrounds for statusBarColor to show.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // alpha/255 is the blend fraction towards black: white with alpha 128 gives about
        // 0xFF7F7F7F, and transparent with alpha 255 gives opaque black.
        activity.window.statusBarColor = ColorUtils.blendARGB(color, Color.BLACK, alpha / 255f)
    }

    @Suppress("DEPRECATION")
    fun setLightStatusBar(activity: Activity) {
        val decor = activity.window.decorView
        // OR adds the light-status-bar bit and keeps the other visibility flags.
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    @Suppress("DEPRECATION")
    fun setDarkStatusBar(activity: Activity) {
        val decor = activity.window.decorView
        // AND with the inverted bit clears only the light-status-bar flag.
        decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
