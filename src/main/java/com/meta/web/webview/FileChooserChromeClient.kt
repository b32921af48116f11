/*
 * Connects a WebView's file picker to an activity result. onShowFileChooser keeps the WebView's
 * callback and starts a chooser under REQUEST_CODE. The host activity must forward its
 * onActivityResult to handleActivityResult, which hands the picked URIs back. At most one callback
 * is pending at a time.
 */
package com.meta.web.webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

open class FileChooserChromeClient(private val activity: Activity) : WebChromeClient() {
    private var pending: ValueCallback<Array<Uri>>? = null

    override fun onShowFileChooser(
        webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?
    ): Boolean {
        // An earlier request that is still waiting is answered with null first, so its WebView is
        // not left waiting.
        pending?.onReceiveValue(null)
        pending = filePathCallback
        val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
        try {
            activity.startActivityForResult(Intent.createChooser(fileChooserParams?.createIntent() ?: pick, null), REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            pending = null
            filePathCallback?.onReceiveValue(null)
        }
        return true
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = pending ?: return
        // Results for other request codes leave the pending callback in place.
        if (requestCode != REQUEST_CODE) return
        pending = null
        // Parsed here: FileChooserParams.parseResult needs a WebView provider, which a host may lack.
        val result = data?.takeIf { resultCode == Activity.RESULT_OK }
        callback.onReceiveValue(result?.clipData?.let { clips -> Array(clips.itemCount) { clips.getItemAt(it).uri } } ?: result?.data?.let { arrayOf(it) })
    }

    companion object {
        const val REQUEST_CODE = 0x2F11
    }
}
