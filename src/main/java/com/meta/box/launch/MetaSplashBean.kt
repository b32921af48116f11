package com.meta.box.launch

/** The server's splash config: ad type (0 none, 1 image, 2 SSP), image, jump link, seconds shown, validity end (ms). */
data class MetaSplashBean(
    val adType: Int = 0,
    val iconUrl: String? = null,
    val jumpUrl: String = "",
    val showSeconds: Int = 4,
    val validUntil: Long = 0
)
