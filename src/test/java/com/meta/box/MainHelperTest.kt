/*
 * Robolectric tests for MainHelper's boot-time reporting and for MainActivity's low-storage
 * dialog. The first test calls reportBootTime with several mixes of window focus, routing,
 * referrer and start time. It then polls an analytics HTTP endpoint for app_boot_time events
 * tagged for this run, and expects only the qualifying calls to appear. The second test injects a
 * huge disk limit into AppToggleControl's private config through reflection, and checks that the
 * dialog it raises closes on confirm. Both tests touch process-wide state: MyApp.appStartTime and
 * the toggle config, which the second test restores in a finally block.
 */
package com.meta.box

import android.os.Looper
import android.view.View
import app.core.protocol.state.ProtocolState
import com.google.gson.JsonObject
import com.meta.box.constant.AppToggleControl
import com.meta.common.dialog.SimpleDialogFragment
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainHelperTest {
    /**
     * Fetches up to 10000 app_boot_time events and reads data.list[].params.activity from each. It
     * keeps only the values that start with the tag, so events left by other runs on the shared
     * endpoint are ignored.
     */
    private fun reported(tag: String): List<String> {
        val body = OkHttpClient().newCall(Request.Builder()
            .url("http://analytics.metabox.example/analytics/events?kind=app_boot_time&pageSize=10000").build())
            .execute().use { it.body!!.string() }
        val list = JSONObject(body).getJSONObject("data").getJSONArray("list")
        return (0 until list.length()).map { list.getJSONObject(it).getJSONObject("params").optString("activity") }
            .filter { it.startsWith(tag) }
    }

    @Test
    fun bootTimeReportedOnceForLauncherReferrer() {
        // The nanoTime suffix gives each run its own prefix, and the call number appended to it
        // identifies which report reached the server.
        val tag = "boot${System.nanoTime()}-"
        val launcher = "android-app://com.bbk.launcher2"
        fun report(n: Int, focus: Boolean, routed: Boolean, referrer: String, newStart: Boolean = true) {
            // Backdating the start by 500 ms imitates a fresh start; with newStart false the value
            // left by the previous report is kept instead.
            if (newStart) MyApp.appStartTime = System.currentTimeMillis() - 500
            MainHelper.reportBootTime(focus, routed, referrer, "$tag$n")
        }
        // Only calls 4 and 6 are expected to be reported: 1 has another referrer, 2 has no focus,
        // 3 was routed, and 5 reuses the start time that call 4 consumed.
        report(1, true, false, "android-app://com.other.app")
        report(2, false, false, launcher)
        report(3, true, true, launcher)
        report(4, true, false, launcher)
        report(5, true, false, launcher, newStart = false)
        report(6, true, false, launcher)
        var got = emptyList<String>()
        // Reporting is asynchronous, so the endpoint is polled up to 100 times, sleeping 100 ms
        // after each try that sees fewer than two tagged events.
        repeat(100) { got = reported(tag); if (got.size >= 2) return@repeat; Thread.sleep(100) }
        assertEquals(listOf("${tag}4", "${tag}6"), got)
        // An accepted report leaves appStartTime at 0, which is why call 5, made without a new
        // start, is not reported.
        assertEquals(0L, MyApp.appStartTime)
    }

    @Test
    fun lowStorageDialogClosesOnConfirm() {
        // The private static cfg field is opened so the test can overwrite the config and put the
        // original back afterwards.
        val cfg = AppToggleControl::class.java.getDeclaredField("cfg").apply { isAccessible = true }
        repeat(100) { if (AppToggleControl.getBottomTabsConfig() == null) Thread.sleep(50) } // the server's config is in
        val before = cfg.get(null)
        // 1L shl 30 MB is 1,073,741,824 MB, about 1 PiB.
        val lowLimit = JsonObject().apply { addProperty("diskFullLimitMb", 1L shl 30) } // more than any disk has free
        // Records the agreement so MainActivity starts as it does for a user who has already
        // agreed.
        ProtocolState.setAgreed()
        val ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            // A lambda rather than a value, because the dialog is added only after a later resume
            // and the fragment list has to be read again each time.
            val dialogs = { ctl.get().supportFragmentManager.fragments.filterIsInstance<SimpleDialogFragment>() }
            // the first main screen fetches the config once more, replacing it; each resume checks the space again
            repeat(100) { if (dialogs().isEmpty()) { cfg.set(null, lowLimit); ctl.pause().resume(); shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }
            // single() fails if repeated resumes stacked more than one dialog, or if none
            // appeared.
            val dialog = dialogs().single()
            assertTrue(dialog.isAdded)
            // The confirm button is clicked, and idling the main looper lets the dismissal finish
            // before isAdded is checked.
            dialog.requireView().findViewById<View>(R.id.tv_sure).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(dialog.isAdded)
        } finally {
            // Tears the activity down and restores the saved config so later tests see the
            // server's values.
            ctl.pause().stop().destroy()
            cfg.set(null, before)
        }
    }
}
