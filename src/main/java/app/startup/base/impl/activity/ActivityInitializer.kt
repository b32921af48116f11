/*
 * Process-wide singleton whose init does its work once: the first call refreshes cloud toggles and
 * completes the startup callbacks, and later calls return at once.
 */
package app.startup.base.impl.activity

import android.app.Activity
import app.core.push.callback.StartupCallbacks
import com.meta.box.constant.AppToggleControl

/** One-time start work that waits for the first main activity. */
class ActivityInitializer private constructor() {
    private var done = false

    fun init(activity: Activity) {
        if (done) return
        done = true
        AppToggleControl.refresh()
        StartupCallbacks.complete()
    }

    companion object {
        private val instance = ActivityInitializer()
        fun getInstance(): ActivityInitializer = instance
    }
}
