package app.game.analytics.monitor

import com.meta.analyticsfunc.apimonitor.SettingBean

/** The current API-monitor settings and this device's sampling decision. */
object SettingCache {
    @Volatile
    var data: SettingBean.Data? = null
        private set

    @Volatile
    var sampled: Boolean = false
        private set

    fun update(data: SettingBean.Data?, sampled: Boolean) {
        this.data = data
        this.sampled = sampled
    }
}
