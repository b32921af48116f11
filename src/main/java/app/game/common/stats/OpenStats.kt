/*
 * Keeps a launch counter in the default MMKV store and sends it, with a caller-measured duration,
 * as the app-open-time analytics event.
 */
package app.game.common.stats

import app.game.analytics.event.keys.EventKeys
import com.meta.analytics.Analytics
import com.tencent.mmkv.MMKV

/** Persisted count of app launches, and the launch-time report. */
object OpenStats {
    private const val KEY = "open_times"

    fun openTimes(): Int = MMKV.defaultMMKV().getInt(KEY, 0)

    fun countOpen() {
        // Reads and then writes back, so the first call turns the default 0 into 1.
        MMKV.defaultMMKV().putInt(KEY, openTimes() + 1)
    }

    fun reportTime(durationMs: Long) {
        Analytics.kind(EventKeys.APP_OPEN_TIME).put("duration", durationMs).put("openTimes", openTimes()).send()
    }
}
