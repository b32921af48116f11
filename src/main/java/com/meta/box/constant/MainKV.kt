/*
 * Typed wrapper over the "mainscreen" MMKV instance, which is opened lazily on first use, so
 * MMKV.initialize must have run by then.
 */
package com.meta.box.constant

import com.tencent.mmkv.MMKV

/** Key-value store of the main screen's settings and cached cloud config. */
object MainKV {
    private val kv: MMKV by lazy { MMKV.mmkvWithID("mainscreen") }
    fun getString(k: String, d: String? = null): String? = kv.getString(k, d)
    fun getInt(k: String, d: Int = 0): Int = kv.getInt(k, d)
    fun getBool(k: String, d: Boolean = false): Boolean = kv.getBoolean(k, d)
    /**
     * Int, Long and Boolean keep their types; anything else, even a Float, is stored as its
     * toString text.
     */
    fun put(k: String, v: Any?) {
        when (v) {
            is Int -> kv.putInt(k, v)
            is Long -> kv.putLong(k, v)
            is Boolean -> kv.putBoolean(k, v)
            else -> kv.putString(k, v?.toString())
        }
    }
}
