/*
 * Downloads a game's APK from its cdnUrl on a new thread per call and reports progress as
 * OnPkgProgressEvent on the default EventBus. Each event's percent is also stored per package, so
 * getDownloadInt can answer callers such as detail screens. A finished download is recorded
 * through LoadApkUtil and GameRecords, and both start and finish raise the DownloadState red-dot
 * flag.
 */
package app.game.impl

import app.game.impl.common.DownloadState
import app.game.impl.gamelib.GameRecords
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.record.ResIdBean
import com.meta.home.setting.LoadApkUtil
import com.meta.pojos.MetaAppInfo
import com.meta.router.event.OnPkgProgressEvent
import com.meta.router.event.OnPkgProgressEvent.DownloadStatus
import com.meta.router.interfaces.business.download.IDownloadModule
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

@Route(path = "/gamelib/download")
class DownloadModuleImpl : IDownloadModule {
    /**
     * Last percent posted per package; it is written on download threads and read by
     * getDownloadInt on others, hence concurrent.
     */
    private val progress = ConcurrentHashMap<String, Int>()
    private val client by lazy { OkHttpClient() }

    override fun start(info: MetaAppInfo, type: Int, isUpdate: Boolean, resIdBean: ResIdBean?, offset: Long, showTips: Boolean) {
        // Without a package name, nothing is posted and no download starts.
        val pkg = info.packageName ?: return
        DownloadState.state = 1
        post(info, DownloadStatus.LOADING, 0)
        thread(name = "download-$pkg") {
            try {
                val file = LoadApkUtil.apkFile(pkg).apply { parentFile?.mkdirs() }
                client.newCall(Request.Builder().url(info.cdnUrl ?: throw IOException("no cdnUrl")).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                    val body = response.body ?: throw IOException("empty body")
                    val total = body.contentLength()
                    var done = 0L
                    var lastPercent = 0
                    body.byteStream().use { input ->
                        file.outputStream().use { out ->
                            val buf = ByteArray(8192)
                            while (true) {
                                val n = input.read(buf)
                                if (n < 0) break
                                out.write(buf, 0, n)
                                done += n
                                // Capped at 99 so that 100 only comes with SUCCESS, after
                                // recording; for example, 25,000,000 of 50,000,000 bytes gives 50.
                                // An unknown length (contentLength -1) stays at 0.
                                val percent = if (total > 0) (done * 100 / total).toInt().coerceAtMost(99) else 0
                                // Posts only on change, so there is at most one event per percent
                                // step.
                                if (percent != lastPercent) post(info, DownloadStatus.LOADING, percent.also { lastPercent = it })
                            }
                        }
                    }
                }
                LoadApkUtil.recordPackage(pkg)
                GameRecords.put(GameRecords.DOWNLOADED, info)
                DownloadState.state = 1
                post(info, DownloadStatus.SUCCESS, 100)
            } catch (e: Exception) {
                // Any failure, including a missing cdnUrl or a non-2xx response, posts FAILURE and
                // resets the stored percent to 0.
                post(info, DownloadStatus.FAILURE, 0)
            }
        }
    }

    private fun post(info: MetaAppInfo, status: DownloadStatus, percent: Int) {
        progress[info.packageName] = percent
        EventBus.getDefault().post(OnPkgProgressEvent(info.packageName, status, info, percent))
    }

    /**
     * A null or unknown package gives 0.
     */
    override fun getDownloadInt(packageName: String?): Int = packageName?.let { progress[it] } ?: 0

    override fun insertVestGameAppInfo(info: MetaAppInfo) = GameRecords.put(GameRecords.PLAYED, info)

    override fun launchCheckDBExist(info: MetaAppInfo) = GameRecords.put(GameRecords.PLAYED, info)
}
