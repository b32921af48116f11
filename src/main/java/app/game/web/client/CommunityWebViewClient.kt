/*
 * Open WebViewClient subclass that adds no behavior of its own.
 */
package app.game.web.client

import android.webkit.WebViewClient

open class CommunityWebViewClient : WebViewClient()
