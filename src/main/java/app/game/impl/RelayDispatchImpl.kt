/*
 * Stores a router URI that another app relayed and opens it once with Navigator, also saving and
 * reporting the referring host.
 */
package app.game.impl

import android.net.Uri
import app.router.core.nav.launcher.Navigator
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.analytics.Analytics
import com.meta.analytics.Event
import com.meta.box.constant.MainKV
import com.meta.common.base.LibApp
import com.meta.router.interfaces.business.dispatch.IRelayDispatch

/** Opens, once, a page another app relayed to us (saved by [save]) and records who sent us here. */
@Route(path = "/mainscreen/relay")
class RelayDispatchImpl : IRelayDispatch {
    override fun relayDispatch(referrer: Uri?) {
        // Host of the referrer URI; with no referrer or no host, nothing is saved or reported.
        val from = referrer?.host
        if (from != null) {
            MainKV.put("relay_referrer", from)
            Analytics.kind(relayEvent).put("referrer", from).send()
        }
        relayDispatch()
    }

    override fun relayDispatch() {
        val uri = MainKV.getString(KEY)?.takeIf { it.isNotEmpty() } ?: return
        // Cleared before navigating, so a second call finds an empty value and returns, and the
        // page opens at most once per save.
        MainKV.put(KEY, "")
        Navigator.getInstance().build(Uri.parse(uri)).navigation(LibApp.context)
    }

    companion object {
        private const val KEY = "relay_router_uri"
        private val relayEvent = Event("relay_dispatch")
        fun save(uri: String) = MainKV.put(KEY, uri)
    }
}
