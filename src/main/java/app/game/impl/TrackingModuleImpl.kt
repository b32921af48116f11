/*
 * Records when tracking began and sends a tracking_init event through MainApi, at most once per
 * instance.
 */
package app.game.impl

import app.game.impl.net.MainApi
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.box.constant.MainKV
import com.meta.router.interfaces.func.analyticsfunc.TrackingModule
import java.util.concurrent.atomic.AtomicBoolean

/** Ad-tracking start, once per process: records the time and tells the tracking server. */
@Route(path = "/mainscreen/tracking")
class TrackingModuleImpl : TrackingModule {
    private val started = AtomicBoolean(false)

    override fun init(fromResume: Boolean) {
        if (!started.compareAndSet(false, true)) return
        MainKV.put("tracking_init_time", System.currentTimeMillis())
        // The empty callback ignores the result, so unlike the CPA report a failed send is never
        // retried.
        MainApi.fetch({ event(mapOf("kind" to "tracking_init", "fromResume" to "$fromResume")) }) {}
    }
}
