package com.meta.common.utils

import com.meta.common.base.LibApp

object DisplayUtil {
    @JvmStatic
    fun dip2px(dp: Float): Int = (dp * LibApp.context.resources.displayMetrics.density + 0.5f).toInt()
}
