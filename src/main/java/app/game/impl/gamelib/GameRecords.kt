package app.game.impl.gamelib

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meta.common.base.LibApp
import com.meta.pojos.MetaAppInfo

/** This device's records of played and downloaded games, newest first. */
object GameRecords {
    const val PLAYED = "played"
    const val DOWNLOADED = "downloaded"
    private val gson = Gson()
    private val prefs get() = LibApp.context.getSharedPreferences("game_records", Context.MODE_PRIVATE)

    @Synchronized
    fun list(key: String): ArrayList<MetaAppInfo> =
        gson.fromJson(prefs.getString(key, null) ?: "[]", object : TypeToken<ArrayList<MetaAppInfo>>() {}.type)

    /** Puts [info] first, replacing an older entry of the same package. */
    @Synchronized
    fun put(key: String, info: MetaAppInfo) {
        val records = list(key)
        records.removeAll { it.packageName == info.packageName }
        records.add(0, info)
        prefs.edit().putString(key, gson.toJson(records)).apply()
    }
}
