package com.meta.vest

import com.google.gson.Gson
import com.meta.common.base.LibApp
import com.meta.pojos.MetaAppInfo

/** The vest game configuration: the game to install, from assets/vest_config.json ({"appInfo":{...}}) or set by the host. */
object VestConfigData {
    val config: VestConfig by lazy {
        runCatching { LibApp.context.assets.open("vest_config.json").reader().use { Gson().fromJson(it, VestConfig::class.java) } }
            .getOrNull() ?: VestConfig()
    }
}

class VestConfig {
    private var appInfo: MetaAppInfo? = null
    fun getAppInfo(): MetaAppInfo? = appInfo
    fun setAppInfo(info: MetaAppInfo?) {
        appInfo = info
    }
}
