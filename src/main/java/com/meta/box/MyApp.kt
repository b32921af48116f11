/*
 * Application entry: attachBaseContext records the start time and the static instance. onCreate
 * then sets up LibApp, MMKV, routing, HTTP, activity lifecycle callbacks, the home helper service
 * and a hot-fix request, in that order.
 */
package com.meta.box

import android.app.Application
import android.content.Context
import app.core.shared.service.ServiceLocator
import app.game.impl.VestHomeHelperImpl
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.meta.box.httpinit.HttpInit
import com.meta.box.vest.api.IVestHomeHelper
import com.meta.common.base.LibApp
import com.meta.common.utils.ActivityManager
import com.meta.config.LibBuildConfig
import com.meta.loader.HotfixHandler
import com.meta.p4n.delegate.ValueGet
import com.tencent.mmkv.MMKV
import core.base.common.lifecycle.resume.ActivityResumeMonitor
import java.io.File

class MyApp : Application() {
    companion object {
        var startTime: Long = 0
        var appStartTime: Long = 0
        /**
         * getInstance throws until attachBaseContext has assigned this.
         */
        lateinit var app: MyApp

        fun getInstance(): MyApp = app

        private const val HOTFIX_MODULE = "a00.x4i.p2h.api"

        /** kapt's ARouter tables: this app's module "app" and arouter-api's own "arouterapi". */
        private val routeTables = listOf("app", "arouterapi").flatMap { module ->
            listOf("Root", "Interceptors", "Providers").map { "com.alibaba.android.arouter.routes.ARouter\$\$$it\$\$$module" }
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        startTime = System.currentTimeMillis()
        appStartTime = startTime
        app = this
    }

    override fun onCreate() {
        super.onCreate()
        LibApp.init(this)
        // Must come before any MMKV read, such as MainKV's lazy store.
        MMKV.initialize(this)
        // Must run before ARouter.init.
        registerRouteTables()
        ARouter.init(this)
        ValueGet.register("getRequestPrefix") { LibBuildConfig.BASE_URL_NEW.trimEnd('/') }
        HttpInit.initializeHttp()
        registerActivityLifecycleCallbacks(ActivityManager)
        registerActivityLifecycleCallbacks(ActivityResumeMonitor.instance)
        ServiceLocator.register(IVestHomeHelper::class.java, VestHomeHelperImpl())
        // The module's files live under filesDir/modules/<module name>; the lambda supplies the
        // plugin's version code as a string.
        HotfixHandler(HOTFIX_MODULE, File(filesDir, "modules/$HOTFIX_MODULE")) {
            com.meta.delegate.component.plugin.BuildConfig.VERSION_CODE.toString()
        }.requestHotfix()
    }

    /** What ARouter's build plugin does on a phone: registers the generated tables, so init skips the dex scan. */
    private fun registerRouteTables() {
        // The method is private and static, so setAccessible opens it and invoke takes null as its
        // receiver; if the method is missing, getDeclaredMethod throws and onCreate fails.
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        // Only tables that load get registered; for example, a module with no generated
        // interceptors table just skips that name.
        routeTables.filter { runCatching { Class.forName(it) }.isSuccess }.forEach { register.invoke(null, it) }
    }
}
