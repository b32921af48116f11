/*
 * Runs VestGameLoader.prepare for the package named in VestConfigData: with a real file it copies
 * the apk under that package, starts a package-archive install and reports true; with a missing
 * file it reports false and starts nothing. Both packages end up in the played records, newest
 * first. The configured app info is saved and put back at the end.
 */
package vest.game.loader

import app.game.impl.gamelib.GameRecords
import com.meta.home.setting.LoadApkUtil
import com.meta.pojos.MetaAppInfo
import com.meta.vest.VestConfigData
import androidx.core.content.FileProvider
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VestGameLoaderTest {
    @Test
    fun prepareInstallsAndRecords() {
        val app = RuntimeEnvironment.getApplication()
        // FileProvider caches the first test's filesDir; Robolectric gives each test a new one
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val results = ArrayList<Boolean>()
        val configured = VestConfigData.config.getAppInfo()
        VestConfigData.config.setAppInfo(MetaAppInfo().apply { packageName = "com.example.vest" })
        // 200000 bytes, each its index cut to one byte, so the copy check compares real content.
        val apk = File(app.cacheDir, "vest.apk").apply { writeBytes(ByteArray(200_000) { it.toByte() }) }
        VestGameLoader().prepare(apk.path) { results.add(it) }
        assertEquals("application/vnd.android.package-archive", shadowOf(app).nextStartedActivity.type)
        assertArrayEquals(apk.readBytes(), LoadApkUtil.apkFile("com.example.vest").readBytes())
        VestConfigData.config.setAppInfo(MetaAppInfo().apply { packageName = "com.example.vest2" })
        // The path does not exist, so prepare reports false.
        VestGameLoader().prepare(File(app.cacheDir, "missing.apk").path) { results.add(it) }
        assertEquals(listOf(true, false), results)
        assertEquals(listOf("com.example.vest2", "com.example.vest"), GameRecords.list(GameRecords.PLAYED).map { it.packageName })
        // The failed run started no install activity.
        assertNull(shadowOf(app).nextStartedActivity)
        VestConfigData.config.setAppInfo(configured)
    }
}
