/*
 * Keeps a weak reference to the activity last resumed, so holding it does not keep a finished
 * activity alive, and tells the one listener the activity's name on each resume. An instance must
 * be registered as the application's lifecycle callbacks to receive events; only resume and pause
 * do anything.
 */
package core.base.common.lifecycle.resume

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.meta.common.base.BaseKtActivity
import java.lang.ref.WeakReference

/** Activity lifecycle callbacks (registered by MyApp): tracks the resumed activity and tells the listener. */
class ActivityResumeMonitor : Application.ActivityLifecycleCallbacks {
    private var listener: ((AppCompatActivity?, String) -> Unit)? = null
    private var resumed: WeakReference<Activity>? = null

    fun setOnResumedListener(listener: (AppCompatActivity?, String) -> Unit) {
        this.listener = listener
    }

    fun getResumedActivity(): Activity? = resumed?.get()

    override fun onActivityResumed(activity: Activity) {
        resumed = WeakReference(activity)
        // The name is actName for a BaseKtActivity, else the class's simple name; an activity that
        // is not an AppCompatActivity is passed as null.
        listener?.invoke(activity as? AppCompatActivity, (activity as? BaseKtActivity)?.actName ?: activity.javaClass.simpleName)
    }

    override fun onActivityPaused(activity: Activity) {
        // Cleared only when the paused activity is the one recorded.
        if (resumed?.get() === activity) resumed = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        @JvmStatic
        val instance = ActivityResumeMonitor()
    }
}
