package com.meta.common.ext

import android.os.SystemClock
import android.view.View

fun View.visible() { visibility = View.VISIBLE }

fun View.gone() { visibility = View.GONE }

/** Drops clicks within 500 ms of the last accepted one on this view. */
fun View.setOnAntiViolenceClickListener(block: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= 500) {
            last = now
            block(it)
        }
    }
}
