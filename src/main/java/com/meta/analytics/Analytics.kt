/*
 * A single background thread uploads events one at a time, in send order. Each Builder collects
 * params in insertion order and turns them into strings only when send is called.
 */
package com.meta.analytics

import com.meta.config.LibBuildConfig
import com.meta.net.http.core.HttpCore
import com.meta.p4n.trace.L
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.Executors

/** Analytics facade: kind(event).put(..).send() logs the event and uploads it to the analytics server off the main thread, through HttpCore's Analytics client. */
object Analytics {
    private val executor = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun kind(event: Event): Builder = Builder(event)

    class Builder(private val event: Event) {
        private val params = LinkedHashMap<String, Any?>()

        // Repeated keys overwrite: the last value put wins.
        fun put(key: String, value: Any?): Builder = apply { params[key] = value }

        fun put(map: Map<String, *>): Builder = apply { params.putAll(map) }

        fun send() {
            // The timestamp is taken when send is called, not when the upload runs.
            val json = JSONObject().put("kind", event.kind).put("time", System.currentTimeMillis())
                .put("params", JSONObject(params.mapValues { it.value?.toString() }))
            L.d("Analytics", json)
            executor.execute {
                try {
                    val body = json.toString().toRequestBody("application/json".toMediaType())
                    // The response is closed without being read, and any exception ends that
                    // upload with no retry.
                    HttpCore.client(HttpCore.HttpType.Analytics).newCall(Request.Builder().url(LibBuildConfig.ANALYTICS_BASE + "analytics/event").post(body).build())
                        .execute().close()
                } catch (e: Exception) {
                    L.e("Analytics", "upload failed", e)
                }
            }
        }
    }
}
