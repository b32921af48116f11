package core.base.report

import com.meta.analytics.Analytics
import core.base.analytics.event.EventKey

/** Reports, once per process, the page on which the boot finished. */
class BootTimeReporter private constructor() {
    private var reported = false

    @Synchronized
    fun report(className: String) {
        if (reported) return
        reported = true
        Analytics.kind(EventKey.BOOT_FINISHED).put("className", className).send()
    }

    companion object {
        val instance = BootTimeReporter()
    }
}
