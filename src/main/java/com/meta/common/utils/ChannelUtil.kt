package com.meta.common.utils

import android.content.pm.PackageManager
import com.meta.common.base.LibApp

/** Channel info packed into the APK's manifest meta-data; the default when absent. */
object ChannelUtil {
    private fun meta(key: String): String? = try {
        LibApp.context.packageManager.getApplicationInfo(LibApp.context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(key)?.toString()
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    @JvmStatic fun getChannel(): String = meta("CHANNEL") ?: ""
    @JvmStatic fun getApkChannel(): String = meta("APK_CHANNEL") ?: getChannel()
    @JvmStatic fun getSettingKey(def: String): String = meta("SETTING_KEY") ?: def
    @JvmStatic fun getSuperRecommendGameId(def: String): String = meta("SUPER_GAME_ID") ?: def
    @JvmStatic fun getSuperRecommendGamePkg(def: String): String = meta("SUPER_GAME_PKG") ?: def
}
