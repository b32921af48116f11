package com.meta.common.ext

import com.meta.p4n.trace.L

inline fun tryCatch(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        L.e("tryCatch", e)
    }
}
