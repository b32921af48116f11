/*
 * Polls a server for a per-module hotfix on a cooldown, downloads the hotfix file when the server
 * names a new URL or the local file no longer matches its recorded hash, and exposes that file
 * only while it still matches. requestHotfix reads the state file, waits out the remaining
 * cooldown (at least 15 seconds), posts the request and hands the response to handleResponse. Its
 * finally block then saves the timestamp and cooldown and calls requestHotfix again to schedule
 * the next round. handleResponse downloads under a lock shared by all instances, checks the zip,
 * and only then records URL and hash in the info file that pluginApk compares against.
 */
package com.meta.loader

import android.text.TextUtils
import app.core.analytics.event.base.KernelEvents
import app.core.base.KernelVersion
import app.core.state.base.LoaderState
import app.core.util.UserUtils
import com.meta.analytics.Analytics
import com.meta.analytics.Event
import com.meta.delegate.component.plugin.BuildConfig
import com.meta.loader.constant.HotfixEvent
import com.meta.p4n.delegate.ValueGet
import org.json.JSONObject
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.max

internal class HotfixHandler(
    private val moduleName: String,
    moduleRoot: File,
    getHotfixKey: () -> String
) {

    companion object {
        private val logger = createLogger("hotfix-handler")
        private val defaultCdMillis = TimeUnit.HOURS.toMillis(1)
        private val minWaitMillis = TimeUnit.SECONDS.toMillis(15)
        /**
         * Held in the companion, so downloads from every HotfixHandler instance run one at a time.
         */
        private val lock = Any()
    }

    /**
     * Lazy, so getHotfixKey runs once per instance, on first use by an event or a request.
     */
    private val hotfixKey by lazy { getHotfixKey() }

    private val stateFile = File(moduleRoot, "l2t.r5t.t2e")
    private val hotfixFile = File(moduleRoot, "p4n.h4x")
    private val infoFile = File(moduleRoot, "p4n.h4x.i2o")

    /**
     * A missing or unreadable state file yields timestamp 0. The elapsed time is then huge and the
     * wait falls to the 15 second minimum.
     */
    private fun loadState() = try {
        stateFile.readJson()
    } catch (e: Throwable) {
        JSONObject().apply {
            put("timestamp", 0L)
            put("cd", defaultCdMillis)
        }
    }

    /**
     * The "unknown" fallback hash cannot equal a real file hash, so pluginApk returns null and
     * handleResponse downloads again.
     */
    private fun loadInfo(): JSONObject = try {
        infoFile.readJson()
    } catch (e: Throwable) {
        JSONObject().apply {
            put("url", "unknown")
            put("hash", "unknown")
        }
    }

    /**
     * Null when the hotfix file is missing or cannot be hashed.
     */
    private val localHash
        get() = try {
            hotfixFile.hash()
        } catch (e: Throwable) {
            null
        }

    // The downloaded hotfix file, only when its hash matches the recorded one
    val pluginApk: File?
        get() {
            val info = loadInfo()
            return if (tryGet({ info.getString(it) }, "hash") == localHash) hotfixFile else null
        }

    private val fileTimestamp
        get() = try {
            JSONObject(hotfixFile.readString()).getLong("timestamp")
        } catch (e: Throwable) {
            0L
        }

    /**
     * Tags every analytics event from this handler with the module name and hotfix key.
     */
    private fun Analytics.Builder.putModule(): Analytics.Builder = put(
        "module",
        moduleName
    ).put(
        "hotfix_key",
        hotfixKey
    )

    private fun createEventBuilder(event: Event): Analytics.Builder = event.builder().putModule()

    /**
     * Re-reads the saved state so an existing cooldown survives. Only the timestamp always
     * changes.
     */
    private fun saveState(cdTime: Long) {
        val state = loadState()
        state.put("timestamp", System.currentTimeMillis())
        // A failed request passes -1, and a server cooldown of 0 or less is also ignored, so the
        // previous cooldown stays in force.
        if (cdTime > 0) {
            state.put("cd", cdTime)
        }

        state.write(stateFile)
    }

    /**
     * Same as the overload below, with null when the key is missing or the getter throws.
     */
    private fun <T> tryGet(getter: (String) -> T, key: String): T? = tryGet(getter, key, null)

    private fun <T> tryGet(getter: (String) -> T, key: String, default: T): T = try {
        getter(key)
    } catch (e: Throwable) {
        default
    }

    private fun handleResponse(response: JSONObject) {
        // A missing or malformed return_code counts as 404, and only 200 leads to any work.
        val code = tryGet({ response.getInt(it) }, "return_code", 404)
        logger.i("h4x", response)

        when (code) {
            200 -> {
                //拿到config更新的核心数据，增加容错！
                val config = tryGet({ response.getJSONObject(it) }, "data")
                config ?: return

                val url = tryGet({ config.getString(it) }, "url")
                url ?: return

                val localFileLog = loadInfo()
                val localUrl = tryGet({ localFileLog.getString(it) }, "url")
                // Skips the download only when the URL is unchanged and the file on disk still
                // hashes to what was recorded. A changed URL or a tampered or missing file
                // triggers a new download.
                if (localUrl == url && tryGet({ localFileLog.getString(it) }, "hash") == localHash) {
                    logger.i("no need to download again", url)
                    return
                }

                synchronized(lock) {
                    //上报
                    HotfixEvent.sendByQueue(
                        createEventBuilder(HotfixEvent.EVENT_HOTFIX_DOWNLOAD_STARTUP)
                    )

                    val startTime = System.currentTimeMillis()
                    val downloadCode = try {
                        // download returns false on an ordinary failure. A throw is reported as a
                        // failed download here and then rethrown to requestHotfix, whose finally
                        // block still reschedules.
                        url.download(hotfixFile)
                    } catch (e: Throwable) {
                        HotfixEvent.sendByQueue(
                            createEventBuilder(HotfixEvent.EVENT_HOTFIX_DOWNLOAD_COMPLETE).put(
                                "succeeded", false
                            ).put(
                                "time_cost_ms",
                                System.currentTimeMillis() - startTime
                            )
                        )
                        logger.i(
                            "download",
                            "failed",
                            hotfixFile
                        )
                        throw e
                    }

                    //上报
                    HotfixEvent.sendByQueue(
                        createEventBuilder(HotfixEvent.EVENT_HOTFIX_DOWNLOAD_COMPLETE).put(
                            "succeeded", downloadCode
                        ).put(
                            "time_cost_ms",
                            System.currentTimeMillis() - startTime
                        )
                    )
                    logger.i(
                        "download",
                        if (downloadCode) "ok" else "failed",
                        hotfixFile
                    )
                    if (!downloadCode) return
                }

                // The zip check runs after the lock is released. An invalid file leaves the info
                // file untouched, so the old hash no longer matches and pluginApk returns null.
                val zipCheck = hotfixFile.isValidZip()
                if (!zipCheck) {
                    logger.e("invalid zip", hotfixFile)
                }
                //上报
                HotfixEvent.sendByQueue(
                    createEventBuilder(HotfixEvent.EVENT_HOTFIX_DOWNLOAD_ZIP_CHECK).put(
                        "valid", zipCheck
                    )
                )
                if (!zipCheck) return

                // Written last, only after a successful download and a valid zip, so the info file
                // names a URL and hash that passed both checks.
                val newFileLog = JSONObject()
                newFileLog.put("url", url)
                newFileLog.put("hash", hotfixFile.hash())

                newFileLog.write(
                    infoFile
                )
            }
        }
    }

    fun requestHotfix() {
        val now = System.currentTimeMillis()

        val state = loadState()
        val lastTime = tryGet({ state.getLong(it) }, "timestamp", 0L)

        val elapsedTime = now - lastTime
        // Remaining cooldown. With cd 3,600,000 ms and 3,000,000 ms elapsed, the wait is 600,000
        // ms. Once more than the cooldown has elapsed, the value goes negative.
        val waitTime = tryGet({ state.getLong(it) }, "cd", defaultCdMillis) - elapsedTime

        // Clamps to 15 seconds. A wait of 10,000 ms or of -50,000 ms both become 15,000 ms.
        val prettyWait = max(
            minWaitMillis, waitTime
        )

        logger.i("wait:", prettyWait, "lastDelta:", elapsedTime)

        // While the loader is loading, no delayed run is scheduled on this call, so no further
        // round follows from it.
        if (LoaderState.loading) {
            return
        }

        runDelayed(prettyWait) {
            // Stays -1 unless a response is parsed, which tells saveState to keep the stored
            // cooldown.
            var finalWait = -1L
            try {
                var url =
                    "${ValueGet.invoke("getRequestPrefix") as String}/hotfix/module/getInfo"
                // Taken before the kernel branch may change the endpoint, so request events carry
                // the hash of the getInfo URL.
                val urlHash = url.hashCode()
                var args =
                    "appVersion=" + BuildConfig.VERSION_NAME + "&module=" + moduleName + "&key=" + hotfixKey + "&userId=" + UserUtils.getUserId()
                // For this one module, a non-empty kernel AB version is reported, added to the
                // arguments and sends the request to the getInfoKernel endpoint instead.
                if (moduleName == "a00.x4i.p2h.api") {
                    val kernelABVersion = KernelVersion.getABVersion()
                    if (!TextUtils.isEmpty(kernelABVersion)) {
                        Analytics.kind(KernelEvents.getKernelVersionEvent()).put("kernelVersion", kernelABVersion).send()
                        args += "&kernelABVersion=" + kernelABVersion
                        url =
                            "${ValueGet.invoke("getRequestPrefix") as String}/hotfix/module/getInfoKernel"
                    }
                }
                logger.i("url:", url)
                logger.i("args:", args)
                logger.i("url hash:", urlHash)

                HotfixEvent.sendByQueue(
                    createEventBuilder(HotfixEvent.EVENT_HOTFIX_REQUEST_STARTUP).put(
                        "url_hash",
                        urlHash
                    )
                )

                val respJson = url.httpRequest(postData = args).json()
                val complete = createEventBuilder(HotfixEvent.EVENT_HOTFIX_REQUEST_COMPLETE).put(
                    "url_hash",
                    urlHash
                )

                if (respJson != null) {
                    // Set before handleResponse runs, so the server's cooldown is saved even if
                    // the download throws.
                    finalWait = tryGet({ respJson.getLong(it) }, "cd", defaultCdMillis)

                    complete.put("succeeded", true)
                        .put(
                            "code", tryGet({ respJson.getInt(it) }, "return_code", 404)
                        ).put(
                            "cd", finalWait
                        )

                    handleResponse(respJson)
                } else {
                    logger.e("request failed:", url)
                    complete.put("succeeded", false)
                }
                HotfixEvent.sendByQueue(complete)
            } finally {
                // Runs on success, failure or exception: it records the attempt time, then
                // recurses to schedule the next poll.
                saveState(finalWait)
                requestHotfix()
            }
        }
    }
}
