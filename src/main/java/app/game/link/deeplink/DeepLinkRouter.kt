package app.game.link.deeplink

import android.content.Intent
import android.net.Uri
import app.router.core.nav.launcher.Navigator
import com.meta.common.base.LibApp

/** Opens the page of a deep link's function id: 1 a web url (param "url"), 2 sign-in, else the main page; query params go along as extras (numbers as ints). */
object DeepLinkRouter {
    fun route(funId: Int, uri: Uri) {
        if (funId == 1) {
            LibApp.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri.getQueryParameter("url")))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return
        }
        val postcard = Navigator.getInstance().build(if (funId == 2) "/login/login" else "/main/main")
        uri.queryParameterNames.forEach { k ->
            val v = uri.getQueryParameter(k)
            v?.toIntOrNull()?.let { postcard.withInt(k, it) } ?: postcard.withString(k, v)
        }
        postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
    }
}
