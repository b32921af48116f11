package com.meta.common.base

import android.app.Application
import android.content.Context

/** Holds the Application that MyApp hands in at start. */
object LibApp {
    lateinit var application: Application
    val context: Context get() = application.applicationContext

    fun init(app: Application) {
        application = app
    }
}
