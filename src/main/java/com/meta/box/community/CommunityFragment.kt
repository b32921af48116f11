/*
 * Shows the community web pages in a web view and adjusts the native title bar, post button,
 * placeholder and error panel to whichever page is loaded. When loading reaches 100 percent, the
 * page URL goes to onUrlChanged. That method records currentUrl, tells CommunityBridge whether
 * this is the home page, and opens phone login for the post and reply pages when the user is not
 * logged in or is a guest, setting gotoLogin. On return, onResume uses gotoLogin to step back off
 * those pages if login did not happen, then clears the flag after 300 ms. A successful login, or
 * the first full load while logged in, calls the page's nativeLogin script.
 */
package com.meta.box.community

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import app.game.impl.analytics.AnalyticsKeys
import app.game.impl.community.CommunityBridge
import app.game.impl.community.CommunityListener
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.record.ResIdBean
import com.meta.p4n.trace.L
import com.meta.pojos.event.LoginResultEvent
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.web.frag.BaseWebFragment
import com.meta.web.webview.FileChooserChromeClient
import com.meta.web.webview.MetaWebView
import kotlinx.android.synthetic.main.fragment_community.*
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.game.browser.router.UrlRouter
import app.game.web.client.CommunityWebViewClient
import lib.event.bus.EventBusHelper

class CommunityFragment : BaseWebFragment() {

    private lateinit var communityLoading: LinearLayout

    private lateinit var fileChooserChromeClient: FileChooserChromeClient

    /**
     * Set at the first full load while logged in, so that path calls nativeLogin once per
     * fragment; the login event calls it separately.
     */
    private var initWebUser = false

    /**
     * True from the moment onUrlChanged opens login until onResume clears it. It stops repeated
     * progress callbacks on the same post page from opening login again.
     */
    private var gotoLogin = false

    private var listener: CommunityListener? = null

    /**
     * Starts at the home page, so onResume before any load treats the fragment as being on home.
     */
    private var currentUrl: String = "$COMMUNITY_URL/index.php"

    override fun getLayoutId(): Int {
        return com.tools.growth.balljump.vivo.R.layout.fragment_community
    }

    override fun getFragmentName() = "CommunityFragment"

    override fun onViewCreated(view: View) {
        communityLoading = lln_community_loading
        EventBusHelper.get().register(this)
        // The field outlives the view, so a recreated view reuses the same chooser instead of
        // replacing it.
        if (!this::fileChooserChromeClient.isInitialized) {
            if (activity != null) {
                fileChooserChromeClient = FileChooserChromeClient(activity as BaseKtActivity)
            }
        }
        // Forwards activity results so the chooser can pass the picked files back to the callback
        // kept from onShowFileChooser.
        CommunityBridge.activityResult().observe(viewLifecycleOwner, Observer { (requestCode, resultCode, data) ->
            fileChooserChromeClient.handleActivityResult(requestCode, resultCode, data)
        })
        CommunityBridge.backEvent().observe(viewLifecycleOwner, Observer {
            if (communityWebView.canGoBack()) {
                communityWebView.goBack()
            }
        })
        setupWebView(communityWebView)

        lln_community_post.setOnClickListener {
            L.e("community_analytic", AnalyticsKeys.getCommunityAnalytic())
            Analytics.kind(AnalyticsKeys.getCommunityAnalytic()).send()
            // Opens the fixed post page, which onUrlChanged then treats as needing login.
            communityWebView.loadUrl("$COMMUNITY_URL/topic.php?mod=post&tid=27")
        }
        communityWebView.setWebChromeClient(object : WebChromeClient() {

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress can arrive after the fragment is detached, when its views are no longer
                // usable.
                if (!isAdded) {
                    return
                }
                if (newProgress < 100) {
                    communityLoading.visibility = View.VISIBLE
                } else {
                    L.d("WebActivity.url=${view?.url},isGotoLogin=$gotoLogin,isInitWebUser=$initWebUser")
                    communityLoading.visibility = View.GONE
                    if (!initWebUser && ModulesMgr.get(ILoginModule::class.java).isLogin()) {
                        initWebUser = true
                        communityWebView.callJs("nativeLogin")
                    }
                    // URL reporting runs on every 100 percent callback, so onUrlChanged may run
                    // more than once for one page.
                    view?.url?.let {
                        onUrlChanged(it)
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                fileChooserChromeClient.onShowFileChooser(
                    webView,
                    filePathCallback,
                    fileChooserParams
                )
                // Returning true tells the web view that the chooser will deliver the result
                // through filePathCallback.
                return true
            }
        })
        communityWebView.setWebViewClient(object : CommunityWebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                onPageLoaded(url)
                setLoadFinishTime(System.currentTimeMillis())
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Page callbacks can arrive after the view is gone.
                if (communityWebView == null) {
                    return
                }
                communityWebView.visibility = View.VISIBLE
                lln_community_error.visibility = View.INVISIBLE
                super.onPageStarted(view, url, favicon)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // The request may be for any resource of a page. Only failures on recognised
                // community URLs swap the web view for the error panel and clear the listener's
                // URL.
                if (view != null && communityWebView != null) {
                    if (isCommunityUrl(request?.url?.toString())) {
                        L.e("community", error)
                        communityWebView.visibility = View.INVISIBLE
                        lln_community_error.visibility = View.VISIBLE
                        getListener()?.updateUrl(null)
                        tv_community_error.visibility = View.VISIBLE
                        // Tapping the panel reloads and hides the text; onPageStarted hides the
                        // panel itself.
                        lln_community_error.setOnClickListener {
                            view.reload()
                            tv_community_error.visibility = View.GONE
                        }
                    }
                }
                super.onReceivedError(view, request, error)
            }

            // Always returns true, so the web view never navigates on its own. Inner URLs are
            // loaded explicitly in this view, and custom schemes and all other URLs go to
            // UrlRouter.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (UrlRouter.isInnerUrl(url)) {
                    view?.loadUrl(url)
                } else if (UrlRouter.isCustomScheme(url)) {
                    UrlRouter.openScheme(this@CommunityFragment.context, url)
                } else {
                    UrlRouter.openExternal(this@CommunityFragment.context, url)
                }
                return true
            }

            // Older-style error callback, handled like the request version but keyed on
            // failingUrl.
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                if (view != null && communityWebView != null && isCommunityUrl(failingUrl)) {
                    L.e("community", errorCode)
                    communityWebView.visibility = View.INVISIBLE
                    lln_community_error.visibility = View.VISIBLE
                    getListener()?.updateUrl(null)
                    tv_community_error.visibility = View.VISIBLE
                    lln_community_error.setOnClickListener {
                        view.reload()
                        tv_community_error.visibility = View.GONE
                    }
                }
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        })
    }

    override fun onDestroyView() {
        // Clears the host's URL while the view still exists; the bus unregistration then matches
        // the registration in onViewCreated.
        listener?.updateUrl(null)
        super.onDestroyView()
        EventBusHelper.get().unregister(this)
    }

    /**
     * Runs on the main thread because it calls into the web view. Every successful login pushes
     * the login into the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: LoginResultEvent) {
        if (loginEvent.isLoginSuccess) {
            communityWebView.callJs("nativeLogin")
        }
    }

    override fun onResume() {
        // With no listener set, the placeholder is always shown here.
        if (listener?.isCommunityPage(currentUrl) == true) {
            view_community_placeholder.visibility = View.GONE
        } else {
            view_community_placeholder.visibility = View.VISIBLE
        }
        super.onResume()
        // Example: the user on reply.php is sent to login and backs out. On return gotoLogin is
        // true, the user is still not logged in, so the view goes back off reply.php. Until the
        // flag clears 300 ms later, onUrlChanged will not open login again.
        if ((currentUrl.contains("$COMMUNITY_URL/topic.php?mod=post&tid=27") || currentUrl.contains("$COMMUNITY_URL/reply.php")) && gotoLogin) {
            val loginModule = ModulesMgr.get(ILoginModule::class.java)
            if ((!loginModule.isLogin() || loginModule.isGuestLogin()) && communityWebView.canGoBack()) {
                communityWebView.goBack()
            }
            (activity as BaseKtActivity).launch {
                delay(300)
                gotoLogin = false
            }
        }
    }

    override fun getWebView(): MetaWebView? = communityWebView

    fun onUrlChanged(url: String) {
        currentUrl = url
        // Any URL containing index.php counts as home, for example one with extra query
        // parameters.
        CommunityBridge.setNotHomePage(!url.contains("$COMMUNITY_URL/index.php"))

        if (url.contains("$COMMUNITY_URL/topic.php?mod=post&tid=27") || url.contains("$COMMUNITY_URL/reply.php")) {
            val loginModule = ModulesMgr.get(ILoginModule::class.java)
            // isAdded guards the activity!! below.
            if ((!loginModule.isLogin() || loginModule.isGuestLogin()) && !gotoLogin && isAdded) {
                loginModule.loginByPhone(activity!!, requestCode = -1)
                gotoLogin = true
            }
        }
        // Title choice: ".../topic.php?vid=5" gives post_detail and ".../topic.php?tid=3" gives
        // topic. ".../topic.php?mod=post&tid=27" contains neither pattern, so it gives post.
        if (listener?.isCommunityPage(url) == true) {
            view_community_placeholder.visibility = View.GONE
            lln_community_top.visibility = View.VISIBLE
            val title = resources.getString(
                when {
                    url.contains("$COMMUNITY_URL/topic.php?vid=") -> com.tools.growth.balljump.vivo.R.string.post_detail
                    url.contains("$COMMUNITY_URL/topic.php?tid=") -> com.tools.growth.balljump.vivo.R.string.topic
                    else -> com.tools.growth.balljump.vivo.R.string.post
                }
            )
            tv_community_top.text = title
            iv_community_back.setOnClickListener {
                if (communityWebView.canGoBack()) {
                    communityWebView.goBack()
                }
            }
        } else {
            view_community_placeholder.visibility = View.VISIBLE
            lln_community_top.visibility = View.GONE
        }
        // The post button shows only on the home page.
        if (url.contains("$COMMUNITY_URL/index.php")) {
            lln_community_post.visibility = View.VISIBLE
        } else {
            lln_community_post.visibility = View.GONE
        }
    }

    fun getListener(): CommunityListener? = listener

    // True when the url is one of the community pages whose load errors are shown
    private fun isCommunityUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) {
            return false
        }
        // The post page matches only with tid=27; other topic URLs must carry vid= or tid= right
        // after the question mark.
        if (!url.contains("$COMMUNITY_URL/index.php")
            && !url.contains("$COMMUNITY_URL/topic.php?mod=post&tid=27")
            && !url.contains("$COMMUNITY_URL/topic.php?vid=")
            && !url.contains("$COMMUNITY_URL/topic.php?tid=")
            && !url.contains("$COMMUNITY_URL/reply.php")
        ) {
            return false
        }
        return true
    }

    override fun loadHomeUrl() {
        communityWebView.loadUrl("$COMMUNITY_URL/index.php")
    }

    override fun getResIdBean(): ResIdBean = ResIdBean.getDefault()

    override fun setResIdBean(resIdBean: ResIdBean?) {
    }

    /**
     * Needed for the placeholder and title bar logic; until it is called, the placeholder stays
     * visible and the top bar hidden.
     */
    fun setListener(listener: CommunityListener) {
        this.listener = listener
    }

    companion object {
        private const val COMMUNITY_URL = "https://community.example"
    }
}
