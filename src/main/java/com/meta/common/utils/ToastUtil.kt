package com.meta.common.utils

import android.widget.Toast
import androidx.annotation.StringRes
import com.meta.common.base.LibApp

object ToastUtil {
    @JvmStatic
    fun showShort(@StringRes resId: Int) = Toast.makeText(LibApp.context, resId, Toast.LENGTH_SHORT).show()
}
