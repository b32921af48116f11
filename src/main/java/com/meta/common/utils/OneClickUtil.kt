package com.meta.common.utils

import android.os.SystemClock

object OneClickUtil {
    private val lastClicks = HashMap<Int, Long>()

    /** true = ignore: the same id was accepted less than 500 ms ago. */
    @JvmStatic
    fun checkQuikClick(viewId: Int): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastClicks[viewId]
        if (last != null && now - last < 500) return true
        lastClicks[viewId] = now
        return false
    }
}
