/*
 * OkHttp interceptor that times chosen requests and sends one api_monitor event for each, with its
 * path and duration plus either the status code or the exception class name. A request is timed
 * only when the device is sampled, the settings are loaded and the lowercased URL contains one of
 * the settings' URL fragments.
 */
package app.game.analytics.monitor

import com.meta.analytics.Analytics
import com.meta.analytics.Event
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale

/** Times the requests the API-monitor settings name, on sampled devices, and reports them. */
class AnalyticsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val data = SettingCache.data
        val url = request.url.toString().lowercase(Locale.ROOT)
        // The settings endpoint itself is never timed. The fragments are matched against the
        // lowercased URL, so a fragment with capitals never matches.
        if (!SettingCache.sampled || data == null || url.contains("apimonitor/setting") ||
            data.urls.none { url.contains(it) }
        ) return chain.proceed(request)
        val start = System.currentTimeMillis()
        val builder = Analytics.kind(EVENT_API_MONITOR).put("path", request.url.encodedPath)
        try {
            val response = chain.proceed(request)
            builder.put("code", response.code).put("duration", System.currentTimeMillis() - start).send()
            return response
        } catch (e: Exception) {
            // The failure is reported and then rethrown, so the caller still sees it.
            builder.put("error", e.javaClass.name).put("duration", System.currentTimeMillis() - start).send()
            throw e
        }
    }

    companion object {
        val EVENT_API_MONITOR = Event("api_monitor")
    }
}
