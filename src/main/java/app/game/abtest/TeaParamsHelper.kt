/*
 * Reads cached A/B data from the tea_params preferences: a session id, a config object and group
 * array packed into MetaTeaParamsEntity, and the nott string.
 */
package app.game.abtest

import android.content.Context
import com.meta.common.base.LibApp
import com.meta.pojos.MetaTeaParamsEntity
import org.json.JSONArray
import org.json.JSONObject

/** The TEA/Libra A/B-test config cache (prefs "tea_params"). */
object TeaParamsHelper {
    /**
     * The getter fetches the preferences again on each use.
     */
    private val prefs get() = LibApp.context.getSharedPreferences("tea_params", Context.MODE_PRIVATE)

    fun getSsid(): String? = prefs.getString("ssid", null)

    /**
     * Each part is null when it is absent or does not parse, so the entity can be built with null
     * fields.
     */
    fun getTeaParams(): MetaTeaParamsEntity = MetaTeaParamsEntity(
        prefs.getString("ab_config", null)?.let { runCatching { JSONObject(it) }.getOrNull() },
        prefs.getString("libra_group", null)?.let { runCatching { JSONArray(it) }.getOrNull() })

    /**
     * The stored string is returned typed as Any?, and is null when absent.
     */
    fun getNott(): Any? = prefs.getString("nott", null)
}
