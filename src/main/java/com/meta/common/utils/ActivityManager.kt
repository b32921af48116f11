package com.meta.common.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.meta.common.base.BaseKtActivity
import com.meta.common.dialog.BindingActivity

/** Tracks the live activities (callbacks registered by MyApp). */
object ActivityManager : Application.ActivityLifecycleCallbacks {
    private val alive = LinkedHashSet<Activity>()

    fun hasMainActivity(): Boolean =
        alive.any { (it as? BaseKtActivity)?.id == BindingActivity.MAIN_ACTIVITY.id && !it.isFinishing }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        alive.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        alive.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
