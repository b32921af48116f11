/*
 * Sorts URLs by scheme so that plain web pages can stay inside a WebView, and starts outside apps
 * for everything else.
 */
package app.game.browser.router

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object UrlRouter {
    /**
     * Gives null for blank input or a URL without a scheme; the scheme is lowercased, so HTTPS
     * counts as https.
     */
    private fun scheme(url: String?) = if (url.isNullOrBlank()) null else Uri.parse(url).scheme?.lowercase()

    /** http(s) pages stay in the WebView; APK downloads go out. */
    fun isInnerUrl(url: String?): Boolean =
        scheme(url).let { it == "http" || it == "https" } && Uri.parse(url).path?.endsWith(".apk") != true

    /**
     * For example, tel:123 gives true, while https pages and scheme-less text give false.
     */
    fun isCustomScheme(url: String?): Boolean = scheme(url).let { it != null && it != "http" && it != "https" }

    fun openScheme(context: Context?, url: String?) {
        if (context == null || url.isNullOrBlank()) return
        // intent: URLs are parsed into their full Intent; every other URL becomes a VIEW intent.
        start(context, if (url.startsWith("intent:")) Intent.parseUri(url, Intent.URI_INTENT_SCHEME) else Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun openExternal(context: Context?, url: String?) {
        if (context == null || url.isNullOrBlank()) return
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun start(context: Context, intent: Intent) {
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // When no app can handle the intent, the exception is swallowed and nothing happens.
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
