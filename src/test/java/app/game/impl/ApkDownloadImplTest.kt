/*
 * Robolectric test of ApkDownloadImpl. Downloading a known game id shows start and success toasts
 * and adds the package to the downloaded records. installApk then launches an ACTION_VIEW intent
 * with the APK MIME type and a URI ending in the package's .apk name. An unknown id ends in a
 * "game not found" toast.
 */
package app.game.impl

import android.content.Intent
import android.os.Looper
import app.game.impl.gamelib.GameRecords
import com.tools.growth.balljump.vivo.R
import androidx.core.content.FileProvider
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ApkDownloadImplTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun waitFor(cond: () -> Boolean) {
        // Up to 100 rounds of draining the main looper, checking and sleeping 100 ms, about ten
        // seconds in all, so background work has time to finish.
        for (i in 0 until 100) { shadowOf(Looper.getMainLooper()).idle(); if (cond()) return; Thread.sleep(100) }
        fail("timed out")
    }

    @Test
    fun downloadGameThenInstall() {
        val pkg = "com.example.game.balljump"
        val impl = ApkDownloadImpl()
        impl.downloadGame(50001)
        // Runs the posted toast before the test reads it.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.load_apk_start), ShadowToast.getTextOfLatestToast())
        waitFor { GameRecords.list(GameRecords.DOWNLOADED).any { it.packageName == pkg } }
        assertEquals(app.getString(R.string.load_apk_success), ShadowToast.getTextOfLatestToast())
        // FileProvider caches the first test's filesDir; Robolectric gives each test a new one
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        impl.installApk(pkg)
        val installer = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
        assertTrue(installer.data.toString().endsWith("/$pkg.apk"))
        impl.downloadGame(987654321)
        waitFor { ShadowToast.getTextOfLatestToast() == "game not found" }
    }
}
