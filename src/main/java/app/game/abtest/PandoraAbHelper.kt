/*
 * Reads four cached A/B group lists from the pandora_ab preferences, each parsed as a JSON array.
 */
package app.game.abtest

import android.content.Context
import com.meta.common.base.LibApp
import org.json.JSONArray

/** The cached Pandora remote-config A/B groups (prefs "pandora_ab"); null when absent. */
object PandoraAbHelper {
    /**
     * A missing key and text that does not parse as a JSON array both give null instead of
     * throwing.
     */
    private fun group(key: String): JSONArray? =
        LibApp.context.getSharedPreferences("pandora_ab", Context.MODE_PRIVATE).getString(key, null)
            ?.let { runCatching { JSONArray(it) }.getOrNull() }

    fun getSwitchAbGroup() = group("switch_ab_group")
    fun getSwitchNewAbGroup() = group("switch_new_ab_group")
    fun getNewAbGroup() = group("new_ab_group")
    fun getAbGroup() = group("ab_group")
}
