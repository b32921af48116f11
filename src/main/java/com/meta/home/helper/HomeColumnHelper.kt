package com.meta.home.helper

import com.meta.box.constant.MainKV

object HomeColumnHelper {
    /** 1 = list mode, 2 = column mode. */
    fun getColumnMode(): Int = MainKV.getInt("home_column_mode", 1)
}
