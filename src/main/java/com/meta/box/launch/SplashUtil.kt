package com.meta.box.launch

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.meta.common.base.LibApp
import com.meta.config.LibBuildConfig
import com.meta.p4n.trace.L
import com.tencent.mmkv.MMKV
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import kotlin.concurrent.thread

/** The splash config from the server (GET config/splash), kept in MMKV. */
object SplashUtil {
    private const val KEY = "splash_config"
    private val client by lazy { OkHttpClient() }

    private fun kv() = MMKV.defaultMMKV()

    private fun cached(): MetaSplashBean? =
        kv().getString(KEY, null)?.let { Gson().fromJson(it, MetaSplashBean::class.java) }

    fun getAdType(): Int = cached()?.adType ?: 0

    /** The kept config while it is still valid. */
    fun getSplashBean(): MetaSplashBean? =
        cached()?.takeIf { it.validUntil <= 0 || it.validUntil > System.currentTimeMillis() }

    fun onSplashStart() {
        kv().putInt("splash_show_count", kv().getInt("splash_show_count", 0) + 1)
            .putLong("splash_show_time", System.currentTimeMillis())
    }

    /** Next image splash: refresh the config and fetch its image into Glide's cache. */
    fun preloadTt() {
        fetchConfig { bean -> bean?.iconUrl?.let { Glide.with(LibApp.context).load(it).preload() } }
    }

    /** Next SSP ad: record the request and refresh the config it comes from. */
    fun preloadSsp() {
        kv().putLong("ssp_preload_time", System.currentTimeMillis())
        fetchConfig()
    }

    fun fetchConfig(after: (MetaSplashBean?) -> Unit = {}) {
        thread { fetch(after) }
    }

    private fun fetch(after: (MetaSplashBean?) -> Unit) {
        try {
            val request = Request.Builder().url(LibBuildConfig.BASE_URL_NEW + "config/splash").build()
            val body = client.newCall(request).execute().use { it.body!!.string() }
            val json = JSONObject(body)
            if (json.optInt("return_code") == 200 && json.optJSONObject("data") != null) {
                val data = json.getJSONObject("data").toString()
                kv().putString(KEY, data)
                after(Gson().fromJson(data, MetaSplashBean::class.java))
            }
        } catch (e: Exception) {
            L.e("SplashUtil", "splash config fetch failed", e)
        }
    }
}
