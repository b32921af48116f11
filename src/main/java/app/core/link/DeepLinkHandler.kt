package app.core.link

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.router.core.nav.launcher.Navigator
import com.alibaba.android.arouter.launcher.ARouter
import com.meta.box.SplashActivity

/** Opens the in-app page of a metaapp://233xyx/<route> link carried by the intent (its data, else ARouter's raw-URI extra). */
object DeepLinkHandler {
    fun handle(activity: Activity, intent: Intent?) {
        val uri = intent?.data ?: intent?.getStringExtra(ARouter.RAW_URI)?.let { Uri.parse(it) } ?: return
        if (!uri.toString().startsWith(SplashActivity.URI_HEADER)) return
        val path = uri.path
        if (path.isNullOrEmpty() || path == "/" || path == "/main/main") return
        Navigator.getInstance().build(uri).navigation(activity)
    }
}
