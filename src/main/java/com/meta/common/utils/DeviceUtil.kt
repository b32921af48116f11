package com.meta.common.utils

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import com.meta.common.base.LibApp
import com.tencent.mmkv.MMKV
import java.util.UUID

/** Device values for the common request parameters. */
object DeviceUtil {
    private val kv get() = MMKV.mmkvWithID("device")

    /** Not readable by ordinary apps on current Android. */
    @JvmStatic fun getImei(): String = ""

    @SuppressLint("HardwareIds")
    @JvmStatic fun getANDROID_ID(): String? = Settings.Secure.getString(LibApp.context.contentResolver, Settings.Secure.ANDROID_ID)

    /** A device id made once and kept. */
    @JvmStatic fun getOnlyYou(): String = kv.getString("only_you", null)
        ?: UUID.randomUUID().toString().also { kv.putString("only_you", it) }

    /** The vendor OAID, kept when a vendor SDK reports it. */
    @JvmStatic fun getOAID(): String = kv.getString("oaid", "")
    @JvmStatic fun getBRAND(): String = Build.BRAND
    @JvmStatic fun getPhoneModel(): String = Build.MODEL
    @JvmStatic fun getOsVersion(): String = Build.VERSION.RELEASE
    @JvmStatic fun getOsAPILevel(): Int = Build.VERSION.SDK_INT
    @JvmStatic fun getLinuxKernelVersion(): String? = System.getProperty("os.version")
}
