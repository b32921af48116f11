/*
 * Sends an error report and reads it back from the backend by a unique gameId, checking that each
 * field, text with é, & and = included, arrives unchanged, and that the version code and core
 * version are added. It also checks getPluginPid against faked running processes, and that
 * getAllFiles walks nested directories, listing each file's path, size and SHA-1.
 */
package com.meta.p4n.a3.p4n_c2e_s4w.c4n.errorinfo

import android.app.ActivityManager
import android.content.Context
import com.meta.p4n.a3.p4n_c2e_s4w.flux.ServerType
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class CollectErrorHelperTest {
    @Test
    fun errorReportReachesServer() {
        // Server type 2 is why the report is read back from the pre-downloadinfo host.
        ServerType.setServerType(2)
        val gameId = System.nanoTime()
        // Sent on another thread; join waits until it has finished.
        thread { CollectErrorHelper.errorInfoToServer(gameId, 7, "boom é&x=1", 11, 0, "true", "[{\"p\":1}]") }.join()
        val body = OkHttpClient().newCall(Request.Builder()
            .url("http://pre-downloadinfo.example/download/listDownloadInfo?gameId=$gameId").build()).execute().body!!.string()
        val r = JSONObject(body).getJSONArray("data").getJSONObject(0)
        assertEquals(listOf("7", "boom é&x=1", "11", "0", "true", "[{\"p\":1}]", "2491166", "stub-1"),
            listOf("errorCode", "errorMsg", "beforeXPid", "afterXPid", "isXWork", "fileInfos", "versionCode", "coreVersion").map { r.getString(it) })

        val app = RuntimeEnvironment.getApplication()
        // No running process is listed yet, which gives 0.
        assertEquals(0, CollectErrorHelper.getPluginPid(app))
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .setProcesses(listOf(ActivityManager.RunningAppProcessInfo(app.packageName + ":x", 42, null)))
        assertEquals(42, CollectErrorHelper.getPluginPid(app))
    }

    @Test
    fun getAllFilesListsNestedFilesWithSha1() {
        val root = Files.createTempDirectory("g").toFile()
        File(root, "a/b").mkdirs()
        File(root, "x.txt").writeText("x")
        File(root, "a/b/y.bin").writeText("hello")
        val list = ArrayList<FileInfo>()
        CollectErrorHelper.getAllFiles(root, list)
        assertEquals(setOf(Triple("$root/x.txt", 1L, "11f6ad8ec52a2984abaafd7c3b516503785c2072"),
            Triple("$root/a/b/y.bin", 5L, "aaf4c61ddcc5e8a2dabede0f3b482cd9aea9434d")),
            list.map { Triple(it.path, it.size, it.sha1) }.toSet())
    }
}
