package com.meta.lock.utils

object LockUtil {
    const val KEY_LOCK_BOTTOM_TABS = "key_lock_bottom_tabs"
}
