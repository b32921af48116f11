package com.meta.analytics

/** Holds the TalkingData device id once its SDK reports it. */
object TDAnalyticsUtil {
    lateinit var TDDeviceId: String

    fun isIdInitialized() = ::TDDeviceId.isInitialized
}
