package com.meta.lock.constant

import com.meta.box.constant.MainKV

object LockKV {
    fun saveBottomTabInfo(isHit: Int, tabIds: List<Int>) {
        MainKV.put("lock_is_hit", isHit)
        MainKV.put("lock_tabs", tabIds.joinToString(","))
    }

    fun getIsLockInit(): Boolean = MainKV.getString("lock_tabs") != null
    fun isLock(): Boolean = MainKV.getInt("lock_is_hit") == 1
    fun getTabList(): List<Int> = MainKV.getString("lock_tabs").orEmpty().split(",").mapNotNull { it.toIntOrNull() }
}
