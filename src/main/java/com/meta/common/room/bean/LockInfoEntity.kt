package com.meta.common.room.bean

data class LockInfoEntity(
    val key: String = "",
    val isHit: Int = 0,
    val params: String? = "",
    val timestamp: Long = 0L
) {
    val isLock: Boolean get() = isHit == 1
}
