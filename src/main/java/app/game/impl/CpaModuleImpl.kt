/*
 * Sends the CPA activation event through MainApi with the device's ANDROID_ID, storing a
 * cpa_reported flag once a non-null result arrives.
 */
package app.game.impl

import android.content.Context
import android.provider.Settings
import app.game.impl.net.MainApi
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.box.constant.MainKV
import com.meta.router.interfaces.base.analytics.CpaModule

/** One-shot CPA activation report; retried on later calls until the server has it. */
@Route(path = "/mainscreen/cpa")
class CpaModuleImpl : CpaModule {
    /**
     * True while a request is in flight, so overlapping calls send nothing.
     */
    private var sending = false

    @Synchronized
    override fun report(context: Context, fromResume: Boolean) {
        if (sending || MainKV.getBool("cpa_reported")) return
        sending = true
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        MainApi.fetch({ event(mapOf("kind" to "cpa_activate", "fromResume" to "$fromResume", "androidId" to androidId)) }) {
            synchronized(this) {
                if (it != null) MainKV.put("cpa_reported", true)
                // Cleared on success or failure, so after a null result a later call sends again.
                sending = false
            }
        }
    }
}
