package com.meta.box.vest.api

import android.app.Activity

interface IVestHomeHelper {
    fun showOverGameDialog(activity: Activity)
}
