/*
 * First touch parses the cached JSON, falling back to an empty object, and then starts a refresh.
 * The getters read the current object and apply their own defaults.
 */
package com.meta.box.constant

import app.game.impl.main.FragmentTabHelper
import app.game.impl.net.MainApi
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** Cloud toggles (server config "toggles"), cached in MMKV; defaults when absent. */
object AppToggleControl {
    /**
     * Volatile because refresh swaps it from the IO thread that runs the fetch callback.
     */
    @Volatile
    private var cfg: JsonObject = try {
        JsonParser.parseString(MainKV.getString("toggles") ?: "{}").asJsonObject
    } catch (e: Exception) {
        JsonObject()
    }

    init {
        refresh()
    }

    fun refresh() = MainApi.fetch({ config("toggles") }) {
        if (it != null) {
            MainKV.put("toggles", it.toString())
            cfg = it
            // Mirrors studyMode into MainKV's study_mode key, defaulting to false.
            MainKV.put("study_mode", bool("studyMode", false))
        }
    }

    /**
     * A JSON null counts as absent, so the caller's default applies.
     */
    private fun get(k: String): JsonElement? = cfg.get(k)?.takeUnless { it.isJsonNull }
    private fun bool(k: String, d: Boolean) = get(k)?.asBoolean ?: d

    fun isDownloadTipsEnabled(): Boolean = bool("downloadTips", true)
    fun isShortcutEnabled(): Boolean = bool("shortcut", false)
    fun getBottomTabsConfig(): String? = get("bottomTabs")?.asString

    /** Kept below the current tab count (TabController indexes its tab ids with it). */
    fun getDefaultTabIndex(): Int =
        (get("defaultTabIndex")?.asInt ?: 0).coerceIn(0, maxOf(FragmentTabHelper.getTabIds().size - 1, 0))

    /**
     * Indexing is 1-based: index 1 reads the first element, while 0 or anything above the array
     * size gives null.
     */
    fun getRsConfig(index: Int): String? =
        (get("rsConfig") as? com.google.gson.JsonArray)?.takeIf { index in 1..it.size() }?.get(index - 1)?.asString

    /**
     * A named toggle that stays off unless the config says otherwise.
     */
    class Toggle(private val k: String) {
        fun isEnabled(): Boolean = AppToggleControl.bool(k, false)
    }

    val preloadGray = Toggle("preloadGray")

    object key {
        fun isPushEnabled(): Boolean = AppToggleControl.bool("push", true)
        fun isDiskFullNoticeEnabled(): Boolean = AppToggleControl.bool("diskFullNotice", true)
        fun getDiskFullLimitMb(): Long = AppToggleControl.get("diskFullLimitMb")?.asLong ?: 200L
    }
}
