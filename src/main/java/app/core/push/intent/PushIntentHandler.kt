package app.core.push.intent

import android.app.Activity
import android.content.Intent
import app.router.core.nav.launcher.Navigator
import com.meta.analytics.Analytics
import com.meta.analytics.Event

/** Handles an app push click: the intent's "push_route" extra names the page to open. */
object PushIntentHandler {
    const val EXTRA_ROUTE = "push_route"
    private val pushClick = Event("push_click")

    fun handle(activity: Activity, intent: Intent?) {
        val route = intent?.getStringExtra(EXTRA_ROUTE) ?: return
        intent.removeExtra(EXTRA_ROUTE)
        Analytics.kind(pushClick).put("route", route).send()
        Navigator.getInstance().build(route).navigation(activity)
    }
}
