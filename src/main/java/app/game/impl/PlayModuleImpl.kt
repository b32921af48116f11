package app.game.impl

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.record.ResIdBean
import com.meta.home.setting.LoadApkUtil
import com.meta.router.interfaces.business.play.IPlayModule

/** Starts an installed game, else opens the installer for its downloaded APK; there is no virtual container here, so virtual games start the same way. */
@Route(path = "/mainscreen/play")
class PlayModuleImpl : IPlayModule {
    override fun launchApp(activity: Activity, packageName: String, resIdBean: ResIdBean, isVirtual: Boolean, callback: (Boolean) -> Unit) {
        val intent = activity.packageManager.getLaunchIntentForPackage(packageName)
        if (intent == null) LoadApkUtil.install(packageName)
        val started = intent != null && try {
            activity.startActivity(intent); true
        } catch (e: Exception) {
            false
        }
        callback(started)
    }
}
