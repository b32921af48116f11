/*
 * Debug-logs with the first argument as the tag and the rest joined by spaces.
 */
package app.game.loader.util.log

import android.util.Log

object VestLogger {
    @JvmStatic
    fun log(vararg args: Any?) {
        Log.d(args.firstOrNull()?.toString() ?: "VestLogger", args.drop(1).joinToString(" "))
    }
}
