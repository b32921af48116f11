package com.meta.box

import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainHelperTest {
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
        val tag = "boot${System.nanoTime()}-"
        val launcher = "android-app://com.bbk.launcher2"
        fun report(n: Int, focus: Boolean, routed: Boolean, referrer: String, newStart: Boolean = true) {
            if (newStart) MyApp.appStartTime = System.currentTimeMillis() - 500
            MainHelper.reportBootTime(focus, routed, referrer, "$tag$n")
        }
        report(1, true, false, "android-app://com.other.app")
        report(2, false, false, launcher)
        report(3, true, true, launcher)
        report(4, true, false, launcher)
        report(5, true, false, launcher, newStart = false)
        report(6, true, false, launcher)
        var got = emptyList<String>()
        repeat(100) { got = reported(tag); if (got.size >= 2) return@repeat; Thread.sleep(100) }
        assertEquals(listOf("${tag}4", "${tag}6"), got)
        assertEquals(0L, MyApp.appStartTime)
    }
}
