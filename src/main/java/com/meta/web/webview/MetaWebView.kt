/*
 * WebView that builds JavaScript calls from Kotlin values and runs them.
 */
package com.meta.web.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

open class MetaWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    fun callJs(method: String, vararg args: Any?) {
        // Example: callJs("f", "it's", 2, null) gives f('it\'s',2,null); backslashes are escaped
        // before quotes, so the added escapes are not doubled.
        val js = args.joinToString(",", "$method(", ")") { a ->
            when (a) {
                null -> "null"
                is Number, is Boolean -> a.toString()
                else -> "'" + a.toString().replace("\\", "\\\\").replace("'", "\\'") + "'"
            }
        }
        post { evaluateJavascript(js, null) }
    }
}
