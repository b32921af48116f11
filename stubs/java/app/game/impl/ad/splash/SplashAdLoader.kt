// Stand-in for the SSP ad service's splash ad loader: it shows the configured splash (server config, see SplashUtil)
// as an "AD" view with skip and close controls in the container, and reports show, then click, skip or close as the
// user acts (close also when its seconds run out), or an error when the config holds no ad.
package app.game.impl.ad.splash

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.meta.box.launch.SplashUtil

object SplashAdLoader {
    interface SplashAdListener {
        fun onShow()
        fun onShowError(error: String?)
        fun onShowClick()
        fun onShowClose()
        fun onShowSkip()
    }

    fun loadAd(posId: Int, activity: Activity, container: ViewGroup, listener: SplashAdListener) {
        val ad = SplashUtil.getSplashBean()?.takeIf { it.adType == 2 }
        if (ad == null) {
            container.post { listener.onShowError("no ad for position $posId") }
            return
        }
        var ended = false
        fun end(report: () -> Unit) {
            if (ended) return
            ended = true
            report()
        }
        fun control(label: String, action: () -> Unit) = TextView(activity).apply {
            text = label
            setTextColor(Color.WHITE)
            setPadding(30, 15, 30, 15)
            setOnClickListener { action() }
        }
        val view = FrameLayout(activity).apply {
            setBackgroundColor(Color.DKGRAY)
            addView(TextView(activity).apply {
                text = "AD"
                textSize = 40f
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
                setOnClickListener {
                    listener.onShowClick()
                    if (ad.jumpUrl.isNotEmpty()) runCatching {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ad.jumpUrl)))
                    }
                }
            }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(LinearLayout(activity).apply {
                addView(control("skip") { end(listener::onShowSkip) })
                addView(control("close") { end(listener::onShowClose) })
            }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        }
        container.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        container.post { listener.onShow() }
        container.postDelayed({ end(listener::onShowClose) }, ad.showSeconds * 1000L)
    }
}
