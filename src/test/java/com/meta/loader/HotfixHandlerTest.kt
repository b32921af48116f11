/*
 * Checks HotfixHandler's poll, download and retry timing. The first test lets the worker looper
 * run the startup poll, which downloads the module zip into the module directory and writes a
 * record with its url and hash and a state with the cooldown; a later poll, after the kernel AB
 * version changes, asks for a versioned zip. requests counts completed hotfix requests at the
 * backend. The second test calls the private handleResponse through reflection to cover each
 * branch, then reads how long requestHotfix waits for several stored states.
 */
package com.meta.loader

import android.os.SystemClock
import com.meta.p4n.a3.p4n_c2e_s4w.b2e.binary.hash.HashUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HotfixHandlerTest {
    /**
     * A zip for another module name, used only as a download source in the second test.
     */
    private val zip = "http://cdn.metabox.example/files/hotfix/a00.x4i.p2h.ui.zip"

    private fun requests() = JSONObject(OkHttpClient().newCall(Request.Builder()
        .url("http://analytics.metabox.example/analytics/events?kind=event_hotfix_request_complete&pageSize=0").build())
        .execute().body!!.string()).getJSONObject("data").getInt("total")

    @Test
    fun startupPollDownloadsAndRecordsHotfix() {
        val app = RuntimeEnvironment.getApplication()
        val root = File(app.filesDir, "modules/a00.x4i.p2h.api")
        val sent = requests()
        // Moves the worker clock 15 seconds, the default wait seen below, so the first poll runs.
        shadowOf(worker.looper).idleFor(Duration.ofSeconds(15))
        val info = JSONObject(File(root, "p4n.h4x.i2o").readText())
        assertEquals("http://cdn.metabox.example/files/hotfix/a00.x4i.p2h.api.zip", info.getString("url"))
        assertEquals(HashUtil.SHA1.get(File(root, "p4n.h4x")), info.getString("hash"))
        // A cooldown of 3600000 ms, one hour, is why idling one hour below triggers the next poll.
        assertEquals(3600000L, JSONObject(File(root, "l2t.r5t.t2e").readText()).getLong("cd"))
        // A new handler on the same directory finds the earlier download.
        assertEquals(File(root, "p4n.h4x"), HotfixHandler("a00.x4i.p2h.api", root) { "" }.pluginApk)
        app.getSharedPreferences("kernel_ab", 0).edit().putString("ab_version", "k2").commit()
        shadowOf(worker.looper).idleFor(Duration.ofHours(1))
        assertEquals("http://cdn.metabox.example/files/hotfix/a00.x4i.p2h.api-k2.zip", JSONObject(File(root, "p4n.h4x.i2o").readText()).getString("url"))
        var i = 0
        // Two polls should record at least two completions; they arrive asynchronously, so this
        // polls up to about 10 seconds.
        while (requests() < sent + 2 && i++ < 100) Thread.sleep(100)
        assertTrue(requests() >= sent + 2)
    }

    @Test
    fun handleResponseBranchesAndWait() {
        val dir = Files.createTempDirectory("hf").toFile()
        val file = File(dir, "p4n.h4x")
        val h = HotfixHandler("m", dir) { "k" }
        assertNull(h.pluginApk) // nothing downloaded yet
        val m = HotfixHandler::class.java.getDeclaredMethod("handleResponse", JSONObject::class.java).apply { isAccessible = true }
        fun resp(s: String) = m.invoke(h, JSONObject(s))
        // A 404, no data, or data without a url all leave nothing downloaded.
        resp("""{"return_code":404,"data":{"url":"$zip"}}""")
        resp("""{"return_code":200}""")
        resp("""{"return_code":200,"data":{}}""")
        assertFalse(file.exists())
        resp("""{"return_code":200,"data":{"url":"$zip"}}""")
        assertEquals(file, h.pluginApk)
        file.setLastModified(1000)
        resp("""{"return_code":200,"data":{"url":"$zip"}}""")
        // The same url again does not download again, so the modified time stays 1000.
        assertEquals(1000, file.lastModified())
        resp("""{"return_code":200,"data":{"url":"http://cdn.metabox.example/files/icon/a.png"}}""")
        assertEquals(zip, JSONObject(File(dir, "p4n.h4x.i2o").readText()).getString("url"))
        // A url that is not a zip leaves the stored url unchanged and pluginApk null.
        assertNull(h.pluginApk)

        // Clears pending worker tasks, writes a state, asks for a hotfix and returns the delay of
        // the next scheduled task in milliseconds.
        fun waitOf(state: String): Long {
            worker.removeCallbacksAndMessages(null)
            File(dir, "l2t.r5t.t2e").writeText(state)
            h.requestHotfix()
            return shadowOf(worker.looper).nextScheduledTaskTime.toMillis() - SystemClock.uptimeMillis()
        }
        val now = System.currentTimeMillis()
        assertEquals(15000, waitOf("{}"))
        // The results fit a wait of the larger of 15000 and timestamp + cd − now: 5000 left gives
        // 15000, while now − 60000 + 600000 gives 540000, less time spent running.
        assertEquals(15000, waitOf("""{"timestamp":$now,"cd":5000}"""))
        assertTrue(waitOf("""{"timestamp":${now - 60000},"cd":600000}""") in 530000..540000)
    }
}
