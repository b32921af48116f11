package app.core.link

import android.app.Activity
import android.content.Intent
import app.router.core.nav.launcher.Navigator
import com.meta.box.SplashActivity

/** Opens the in-app page of a metaapp://233xyx/<route> link carried by the intent. */
object DeepLinkHandler {
    fun handle(activity: Activity, intent: Intent?) {
        val uri = intent?.data ?: return
        if (!uri.toString().startsWith(SplashActivity.URI_HEADER)) return
        val path = uri.path
        if (path.isNullOrEmpty() || path == "/" || path == "/main/main") return
        Navigator.getInstance().build(uri).navigation(activity)
    }
}
