/*
 * Base fragment for a page built around a MetaWebView. It inflates the subclass's layout, and
 * after the view exists it runs the subclass's onViewCreated(view), stamps a start time and calls
 * loadHomeUrl. Subclasses call onPageLoaded and setLoadFinishTime to log how long a load took.
 * onDestroyView stops any load still in progress.
 */
package com.meta.web.frag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.meta.common.record.ResIdBean
import com.meta.p4n.trace.L
import com.meta.web.webview.MetaWebView

abstract class BaseWebFragment : Fragment() {
    private var loadStartTime = 0L
    private var loadFinishTime = 0L
    private var loadedUrl: String? = null

    abstract fun getLayoutId(): Int
    abstract fun getFragmentName(): String
    abstract fun onViewCreated(view: View)
    abstract fun getWebView(): MetaWebView?
    abstract fun loadHomeUrl()
    open fun getResIdBean(): ResIdBean = ResIdBean.getDefault()
    open fun setResIdBean(resIdBean: ResIdBean?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(view)
        // Stamped after the subclass's setup, so the timing covers loadHomeUrl and the page load
        // but not view setup.
        loadStartTime = System.currentTimeMillis()
        loadHomeUrl()
    }

    fun setupWebView(webView: MetaWebView) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
    }

    fun onPageLoaded(url: String?) {
        loadedUrl = url
    }

    fun setLoadFinishTime(time: Long) {
        loadFinishTime = time
        // Example: with a start of 1000 and a time of 1750 it logs 750 ms, and the start becomes
        // 1750, so a later call measures from this one.
        L.d(getFragmentName(), "loaded", loadedUrl, time - loadStartTime)
        loadStartTime = time
    }

    override fun onDestroyView() {
        getWebView()?.stopLoading()
        super.onDestroyView()
    }
}
