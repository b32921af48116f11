package app.game.common.core

import android.app.Activity
import com.tencent.mmkv.MMKV

/** Records each splash ad impression (count and last time). */
object AdManager {
    fun show(activity: Activity) {
        val kv = MMKV.defaultMMKV()
        kv.putInt("ad_show_count", kv.getInt("ad_show_count", 0) + 1).putLong("ad_show_time", System.currentTimeMillis())
    }
}
