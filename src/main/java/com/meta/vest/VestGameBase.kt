/*
 * Installs a vest game from a local APK. installAndPlayGame copies the file to LoadApkUtil's
 * location for the package and reports progress through the DownloadCallback. It then records the
 * file and either starts the installed app or hands over to LoadApkUtil.install; every path ends
 * in exactly one postComplete.
 */
package com.meta.vest

import com.meta.common.base.LibApp
import com.meta.home.setting.LoadApkUtil
import com.meta.pojos.MetaAppInfo
import vest.game.loader.DownloadCallback
import java.io.File

open class VestGameBase {
    /** Copies the APK at [filePath] into the app's APK store, then plays the game if installed, else opens the installer. */
    fun installAndPlayGame(appInfo: MetaAppInfo?, packageName: String, filePath: String, callback: DownloadCallback) {
        val src = File(filePath)
        // A blank package or a path that is not a regular file fails at once, before anything is
        // written.
        if (packageName.isBlank() || !src.isFile) return callback.postComplete(false)
        val ok = runCatching {
            val dest = LoadApkUtil.apkFile(packageName)
            // Opening the destination for writing would truncate the source if both were the same
            // file, so in that case the copy is skipped.
            if (dest.canonicalPath != src.canonicalPath) {
                dest.parentFile?.mkdirs()
                // The floor of 1 keeps an empty file from giving NaN; for example, 32 KiB copied
                // of 128 KiB reports 0.25.
                val total = src.length().coerceAtLeast(1).toFloat()
                var done = 0L
                src.inputStream().use { i ->
                    dest.outputStream().use { o ->
                        val buf = ByteArray(64 * 1024)
                        while (true) {
                            val n = i.read(buf)
                            if (n < 0) break
                            o.write(buf, 0, n)
                            done += n
                            callback.postProgress(done / total)
                        }
                    }
                }
            }
            callback.postProgress(1f)
            LoadApkUtil.record(packageName, dest)
            val ctx = LibApp.context
            val launch = ctx.packageManager.getLaunchIntentForPackage(packageName)
            // NEW_TASK is required because the launch comes from the application context, not from
            // an activity.
            if (launch != null) ctx.startActivity(launch.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK))
            else LoadApkUtil.install(packageName)
        }.onFailure { it.printStackTrace() }.isSuccess
        // Any exception from copying, recording or launching is printed and reported as false.
        callback.postComplete(ok)
    }
}
