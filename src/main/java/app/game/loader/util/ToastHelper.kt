/*
 * Shows a short or long toast from any thread by posting it to the main looper; null or blank
 * messages show nothing.
 */
package app.game.loader.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.meta.common.base.LibApp

object ToastHelper {
    @JvmStatic
    fun show(longDuration: Boolean, message: String?) {
        if (message.isNullOrBlank()) return
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(LibApp.context, message, if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        }
    }
}
