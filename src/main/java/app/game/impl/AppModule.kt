/*
 * Exposes the main-page module to the router as an IAppModule and forwards each call to a helper.
 * Boot-time reports and bottom-tab red-dot counts go to MainHelper, crash flags go to
 * CrashReporter, and protocol defaults come from ProtocolDialogUtils. The lifecycle hooks only
 * defer to the interface's own implementations.
 */
package app.game.impl

import android.content.Context
import app.game.impl.crash.report.CrashReporter
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.box.MainHelper
import com.meta.common.base.LibApp
import com.meta.home.protocol.ProtocolDialogUtils
import com.meta.router.interfaces.IAppModule
import com.tools.growth.balljump.vivo.R

@Route(path = "/app/module", name = "主页模块")
class AppModule : IAppModule {

    override fun init(context: Context?) {
        super.init(context)
    }

    override fun reportBootTime(isTimeout: Boolean, isColdStart: Boolean, referrer: String, className: String) {
        /**
         * 上报启动时间
         */
        MainHelper.reportBootTime(isTimeout, isColdStart, referrer, className)
    }


    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun updateBottomTabRedDot(count: Int) {
        // The count is posted rather than set on the state LiveData, so observers see it on the
        // main thread after the post.
        MainHelper.getStateLiveData().postValue(count)
    }

    override fun onHappenCrash(happened: Boolean) {
        CrashReporter.onHappenCrash(happened)
    }

    override fun buildTime():String {
        // Reads the build time from a string resource and returns an empty string if the lookup
        // yields null.
        return LibApp.context.getString(R.string.build_time) ?: ""
    }

    override fun getProtocolDefaultConfigParams() : String {
        return ProtocolDialogUtils.getDefaultConfigParams()
    }
}
