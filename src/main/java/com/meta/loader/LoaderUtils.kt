package com.meta.loader

import android.os.Handler
import android.os.HandlerThread
import com.meta.p4n.a3.p4n_c2e_s4w.b2e.binary.hash.HashUtil
import com.meta.p4n.trace.L
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipFile

class Logger(private val name: String) {
    fun i(vararg args: Any?) = L.i(name, *args)
    fun e(vararg args: Any?) = L.e(name, *args)
}

fun createLogger(name: String) = Logger(name)

private val logger = createLogger("loader")

fun File.readString(): String = readText()

fun File.readJson(): JSONObject = JSONObject(readString())

fun JSONObject.write(file: File) {
    file.parentFile?.mkdirs()
    val tmp = File(file.path + ".tmp")
    tmp.writeText(toString())
    if (!tmp.renameTo(file)) throw IOException("rename failed: $file")
}

fun File.hash(): String {
    if (!isFile) throw IOException("no file: $this")
    return HashUtil.SHA1.get(this) ?: throw IOException("hash failed: $this")
}

private fun String.openHttp(timeoutMs: Int = 10_000) =
    (URL(this).openConnection() as HttpURLConnection).apply { connectTimeout = timeoutMs; readTimeout = timeoutMs }

/** GETs this URL into [dest]; true only when a 2xx body was saved whole. */
fun String.download(dest: File): Boolean {
    val conn = openHttp()
    try {
        if (conn.responseCode !in 200..299) return false
        dest.parentFile?.mkdirs()
        val tmp = File(dest.path + ".tmp")
        val copied = conn.inputStream.use { input -> tmp.outputStream().use { input.copyTo(it) } }
        val length = conn.contentLengthLong
        if (length >= 0 && copied != length) return false.also { tmp.delete() }
        return tmp.renameTo(dest)
    } finally {
        conn.disconnect()
    }
}

/** POSTs [postData] as a form (or GETs without it); the response text on 2xx, else null. */
fun String.httpRequest(postData: String? = null): String? = try {
    val conn = openHttp()
    try {
        if (postData != null) {
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            conn.outputStream.use { it.write(postData.toByteArray()) }
        }
        if (conn.responseCode in 200..299) conn.inputStream.use { it.readBytes().decodeToString() } else null
    } finally {
        conn.disconnect()
    }
} catch (e: Throwable) {
    logger.e("http", this, e)
    null
}

fun String?.json(): JSONObject? = try {
    this?.let { JSONObject(it) }
} catch (e: Throwable) {
    null
}

fun File.isValidZip(): Boolean = try {
    ZipFile(this).use { it.size() > 0 }
} catch (e: Throwable) {
    false
}

internal val worker by lazy { Handler(HandlerThread("loader-worker").apply { start() }.looper) }

/** Runs [block] once after [delayMillis] on the loader's background thread; errors are logged. */
fun runDelayed(delayMillis: Long, block: () -> Unit) {
    worker.postDelayed({
        try {
            block()
        } catch (e: Throwable) {
            logger.e("delayed task failed", e)
        }
    }, delayMillis)
}
