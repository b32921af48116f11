/*
 * Gathers app-wide helpers for the main screen flow, all on a companion object exposed to Java as
 * INSTANCE. On main activity creation, onMainActivityCreate passes the launch intent to the GeTui
 * push helper and runs checkStorageState, which reports storage sizes and registers a resume
 * listener that warns when free space reaches the toggle's limit. reportBootTime sums splash and
 * main-screen durations from shared static timestamps and then zeroes them, so at most one report
 * per launch can pass its checks. Other helpers switch push on or off, start a guest login and
 * send the user to the home screen.
 */
package com.meta.box

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.meta.analytics.Analytics
import com.meta.box.constant.AppToggleControl
import com.meta.common.base.BaseKtActivity
import com.meta.common.dialog.SimpleDialogFragment
import com.meta.common.ext.tryCatch
import com.meta.getuipush.MetaGeTuiHelper
import com.meta.lock.constant.LockKV
import com.meta.p4n.trace.L
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import com.tools.growth.balljump.vivo.R
import core.base.analytics.event.EventKey
import core.base.common.lifecycle.resume.ActivityResumeMonitor
import core.base.common.util.Config
import core.base.common.util.StorageHelper
import core.base.report.BootTimeReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

class MainHelper {
    companion object {
        /**
         * Inside a companion object, this is the companion itself, so Java callers reach these
         * helpers through MainHelper.INSTANCE.
         */
        @JvmField val INSTANCE = this
        /**
         * Resolved once, when the companion is first initialized, and shared by startUp and
         * goToLoingForce.
         */
        private val loginModule = ModulesMgr.get(ILoginModule::class.java)

        fun setupPush(){
            // Push is on only when the toggle allows it and LockKV reports no lock; in every other
            // case it is turned off explicitly.
            var canUsePush = AppToggleControl.key.isPushEnabled() && !LockKV.isLock()
            if(canUsePush){
                MetaGeTuiHelper.instance.setNotificationIcon(R.mipmap.ic_launcher)
                MetaGeTuiHelper.instance.turnOnPush()
            }else{
                MetaGeTuiHelper.instance.turnOffPush()
            }
        }

        /**
         * One shared instance; callers get the same mutable object, so they can both post and
         * observe it.
         */
        private val stateLiveData = MutableLiveData<Int>()
        fun getStateLiveData(): MutableLiveData<Int> = stateLiveData

        /**
         * 退出App
         */
        fun exitApp() {
            tryCatch {
            }
            exitProcess(0)
        }

        fun reportBootTime(isFechTime:Boolean, isRoutePageSuccess:Boolean, referrer:String, className:String){
            L.d("launcher_pkg_name: showAppBootTime,"+referrer)
            // All four checks must pass: route page not yet successful, isFechTime true, a start
            // time still recorded, and a referrer that matches the list.
            val canReport = !isRoutePageSuccess && isFechTime &&
                    MyApp.appStartTime > 0 &&
                    // 如果包含在所设置的chask包数组中
                    isWhitelistedReferrer(referrer)
            if (canReport) {//只有在应用刚启动的时候计算开屏时间
                // Example: appStartTime 1000, splashStartTime 1800, mainStartTime 2000, now 2500
                // gives 800 + 500 = 1300 ms. The gap between splash end and main start is not
                // counted.
                val splashBootCostTime = SplashActivity.splashStartTime - MyApp.appStartTime
                // Measured up to the moment of this call, not to any later point.
                val mainBootCostTime = System.currentTimeMillis() - SplashActivity.mainStartTime
                val bootCostTime = splashBootCostTime + mainBootCostTime
                L.d("launcher_pkg_name: 发送埋点",bootCostTime)
                Analytics.kind(EventKey.app_boot_time)
                    .put("activity", className) // 上报页面名称
                    .put("bootCostTime", bootCostTime) // 上报总时间
                    .put("splashBootCostTime", splashBootCostTime) // 上报启动页总时间
                    .put("mainBootCostTime", mainBootCostTime) //上报启动mainActivity总时间
                    .send()
                BootTimeReporter.instance.report(className)
            }
            //计算完后置空，不再记录
            MyApp.appStartTime = 0
            // Reset runs even when nothing was reported, so any later call fails the appStartTime
            // > 0 check.
            SplashActivity.splashStartTime = 0
            SplashActivity.mainStartTime = 0
        }

        fun isWhitelistedReferrer(pkg: String): Boolean {
            // Substring match: a referrer containing any listed entry passes; an empty list
            // matches nothing.
            return Config.CHASK_PACK.any{pkg.contains(it)}
        }

        fun onMainActivityCreate(mainActivity:MainActivity){
            //推送相关
            MetaGeTuiHelper.instance.handleIntent(mainActivity,mainActivity.intent)
            //存储空间检测
            checkStorageState()
        }

        fun handlePushIntent(mainActivity:MainActivity,intent:Intent?){
            intent ?: return
            MetaGeTuiHelper.instance.handleIntent(mainActivity,intent)
        }
        /**
         * 检查存储空间状态
         */
        fun checkStorageState() {
            val availableSize = StorageHelper.getAvailableSize()
            val totalSize = StorageHelper.getTotalSize()
            Analytics.kind(EventKey.CHECK_STORAGE_STATE)
                .put("totalSize", totalSize)
                .put("freeSize", availableSize)
                .send()
            // Only an exact zero free size triggers this extra log.
            if (availableSize == 0L) {
                GlobalScope.launch(Dispatchers.IO) {
                    L.d("MainHelper", "checkStorageState", totalSize)
                }
            }
            ActivityResumeMonitor.instance.setOnResumedListener(object : (AppCompatActivity?, String) -> Unit {
                override fun invoke(
                    activity: AppCompatActivity?,
                    actName: String
                ) {
                    // The toggle is read on each resume, so a change takes effect without
                    // registering again.
                    if (!AppToggleControl.key.isDiskFullNoticeEnabled()) return
                    // The smart cast to BaseKtActivity is what makes actName and
                    // supportFragmentManager available below.
                    if (activity !is BaseKtActivity) return

                    val availableSize = StorageHelper.getAvailableSize()
                    L.d("MainHelper", "onActivityResumed", actName, availableSize)

                    // Converts MB to bytes, e.g. a limit of 100 gives 104857600.
                    val limitSize = AppToggleControl.key.getDiskFullLimitMb() * 1024 * 1024
                    // Uses <=, so free space exactly at the limit still shows the warning.
                    if (availableSize <= limitSize) {
                        Analytics.kind(EventKey.STORAGE_NEAR_WARNING_SHOW)
                            .put(
                                "actName",
                                activity.actName
                            )
                            .send()
                        // Back and outside touches cannot close the dialog; the tv_sure button
                        // closes it through autoDismiss. The tag includes the activity name.
                        SimpleDialogFragment.builder()
                            .layout(R.layout.dialog_disk_full_notice_show)
                            .cancelable(false)
                            .cancelOnTouchOutside(false)
                            .autoDismiss(true)
                            .onClick(R.id.tv_sure) { }
                            .show(
                                activity.supportFragmentManager,
                                "${actName}_full_disk_dialog"
                            )
                    }
                }
            })
        }

        /**
         * 游客登录
         */
        fun startUp() { if (!loginModule.isLogin()) goToLoingForce() }

        /**
         * Called by startUp when no user is logged in.
         */
        fun goToLoingForce() {
            loginModule.guestLogin()
        }

        fun goToHome(context: Context?) {
            context ?: return
            val home = Intent().apply {
                action = Intent.ACTION_MAIN
                addCategory(Intent.CATEGORY_HOME)
            }
            if (context !is Activity) {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            try {
                context.startActivity(home)
            } catch (e: SecurityException) {
                e.printStackTrace()
                // If the home screen cannot be opened, the process ends instead.
                exitProcess(0)
            }
        }
    }
}
