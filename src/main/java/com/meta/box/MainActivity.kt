/*
 * Hosts the app's main bottom-tab screen. TabController binds the view pager and tab layout, and
 * the selected tab can be set by the intent extras "mainTabIndex" and "homeTabIndex" or by
 * MainTabEvent bus events. The activity is registered on EventBus from onCreate to onDestroy and
 * handles bottom bar visibility, download-complete tips, message counts, login and permission
 * events there. On the first resume it schedules a request for a fixed set of runtime permissions
 * 3 seconds later; the result path reports each outcome, reruns relay dispatch, and sets up push.
 * A study mode shows a full-screen mask window through WindowManager on create, resume and new
 * intents, and removes it otherwise.
 */
package com.meta.box

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.core.game.GameBackHolder
import app.core.link.DeepLinkHandler
import app.core.protocol.event.PermissionEvent
import app.core.protocol.state.ProtocolState
import app.core.push.callback.StartupCallbacks
import app.core.push.intent.PushIntentHandler
import app.core.shared.analytics.AnalyticsKeys
import app.core.shared.permission.report.PermissionReporter
import app.core.shared.permission.report.shortcut.ShortcutHelper
import app.core.shared.result.ActivityResultHolder
import app.core.shared.service.ServiceLocator
import app.game.impl.main.OnTabChangeListener
import app.core.track.event.AnalyticsEvents
import app.core.track.pandora.PandoraEvent
import app.core.ui.dialog.DialogChanceManager
import app.core.ui.event.MessageCountEvent
import app.core.ui.util.StatusBarHelper
import app.core.ui.util.ViewInflater
import app.startup.base.impl.activity.ActivityInitializer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.meta.analytics.Analytics
import com.meta.appointment.AppointmentBean
import com.meta.appointment.dialoghelper.AppointmentHelper
import com.meta.appointment.mv.AppointmentViewModule
import com.meta.box.buylive.BuyLiveUtil
import com.meta.box.constant.AppToggleControl
import com.meta.box.logoff.LogoffDialog
import com.meta.box.main.MainBottomTabEnum
import com.meta.box.main.TabController
import com.meta.box.vest.api.IVestHomeHelper
import com.meta.common.base.BaseKtActivity
import com.meta.common.dialog.BindingActivity
import com.meta.common.dialog.DialogChance
import com.meta.common.event.MainTabEvent
import com.meta.common.record.ResIdBean
import com.meta.common.utils.ToastUtil
import com.meta.community.constant.CommunityToggleControl
import com.meta.community.tab.CommunityTabViewModel
import com.meta.config.LibBuildConfig
import com.meta.getuipush.MetaGeTuiHelper
import com.meta.home.helper.GameCompleteBottomTips
import com.meta.home.protocol.ProtocolDialogUtils
import com.meta.lock.controller.LockController
import com.meta.p4n.trace.L
import com.meta.pojos.ActivityResultBean
import com.meta.pojos.event.LoginResultEvent
import com.meta.pojos.event.MainBottomEvent
import com.meta.router.ModulesMgr
import com.meta.router.getImpl
import com.meta.router.event.OnPkgProgressEvent
import com.meta.router.interfaces.base.analytics.CpaModule
import com.meta.router.interfaces.business.dispatch.IRelayDispatch
import com.meta.router.interfaces.business.download.IDownloadModule
import com.meta.router.interfaces.business.gamedetail.IGameDetailModule
import com.meta.router.interfaces.business.home.IRecommendModule
import com.meta.router.interfaces.business.home.IStudyModule
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.router.interfaces.business.workspace.IDeleteModule
import com.meta.router.interfaces.func.analyticsfunc.TrackingModule
import com.meta.router.interfaces.func.kf.IKFModule
import com.meta.widget.CommonViewPager
import com.meta.xyx.utils.MetaUserUtil
import com.tools.growth.balljump.vivo.R as AppR
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("DEPRECATION")
@Route(name = "主页", path = "/main/main")
class MainActivity : BaseKtActivity() {

    /**
     * Epoch millis of the last back press that only showed the toast. A second press within 2000
     * ms of it leaves the screen.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Resolved once when the activity is constructed. Its isStudyModel flag decides, on create,
     * new intent and resume, whether the mask is shown.
     */
    private val studyModule: IStudyModule = ModulesMgr.get(IStudyModule::class.java)
    /**
     * Inflated in setupStudyMode and attached directly through windowManager, not to the content
     * view. A non-null parent is how addStudyMask and removeStudyMask tell that it is currently
     * attached.
     */
    private var studyMaskView: View? = null
    private var windowManager: WindowManager? = null
    /**
     * Posts the delayed permission request. All of its callbacks are cleared in onDestroy, so the
     * request cannot run after the activity is gone.
     */
    private val handler = Handler()
    /**
     * Assigned in onCreate. The community badge observer still checks isInitialized before using
     * it.
     */
    private lateinit var tabController: TabController
    /**
     * Makes onResume schedule the permission request only once per activity instance.
     */
    private var isPermissionRequested = false
    private var isPaused = false

    /**
     * Bottom-tab index taken from the "mainTabIndex" extra. -1 means no tab was requested;
     * updateSelectedTab acts only when the value is 0 or greater.
     */
    private var intentMainTabIndex = -1

    /**
     * Taken from the "homeTabIndex" extra. Its presence triggers updateSelectedTab, but that
     * method only logs this value and switches tabs by the main index alone.
     */
    private var intentHomeTabIndex = -1

    /**
     * Filled under the route parameter name "referrer" when ARouter field injection runs. It is
     * passed to relay dispatch and to the boot-time report.
     */
    @Autowired(name = "referrer")
    @JvmField
    var mReferrer: Uri? = null
    /**
     * Created on first access and scoped to this activity. onCreate observes its appointment data,
     * and both permission paths call refreshAppointment on it.
     */
    private val appointmentViewModle: AppointmentViewModule by lazy {
        ViewModelProvider(this).get(AppointmentViewModule::class.java)
    }

    override val id: Int
        get() = BindingActivity.MAIN_ACTIVITY.id
    override val actName: String
        get() = "MainActivity:主页面"

    private lateinit var msgViewModel: CommunityTabViewModel

    /**
     * GONE is used rather than INVISIBLE, so a hidden tab layout also gives up its space in the
     * layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun isShowOrHideBottomStatus(bottomBar: MainBottomEvent) {
        if (bottomBar.isShow) {
            findViewById<TabLayout>(R.id.main_tab_layout).visibility = View.VISIBLE
        } else {
            findViewById<TabLayout>(R.id.main_tab_layout).visibility = View.GONE
        }
    }

    /**
     * Republishes every result on a shared LiveData for observers elsewhere. Because postValue is
     * used, observers receive it on a later main-thread pass and see only the latest value if
     * several arrive close together.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ActivityResultHolder.getResultLiveData().postValue(ActivityResultBean(requestCode, resultCode, data))
    }

    /**
     * Handlers are checked in priority order: a registered back intercept, then the game back
     * overlay, each consumed by posting to its LiveData. Only then does double-press exit apply.
     * Example: a press at 10000 ms shows the toast; a press at 11500 ms is within 2000 ms, so
     * MainHelper.goToHome and the default back handling run. A press at 12500 ms would instead
     * show the toast again and restart the window.
     */
    override fun onBackPressed() {
        if (ActivityResultHolder.hasBackIntercept()) {
            ActivityResultHolder.getBackLiveData().postValue("")
            return
        }
        if (GameBackHolder.isShowing()) {
            GameBackHolder.getDismissLiveData().postValue("")
            return
        }
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            MainHelper.goToHome(this)
            super.onBackPressed()
            return
        }
        lastBackPressTime = System.currentTimeMillis()
        ToastUtil.showShort(AppR.string.goto_launcher)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps a start time the splash screen already recorded; the current time is written only
        // when none is set.
        if (SplashActivity.mainStartTime <= 0) SplashActivity.mainStartTime = System.currentTimeMillis()
        ActivityInitializer.getInstance().init(this)
        // Inflates the mask and decides whether study mode takes over. This happens before the
        // tabs are built.
        setupStudyMode()
        Analytics.kind(AnalyticsEvents.mainActivityCreate).put("des", "MainActivity.onCreate").put("step", 7).send()
        StatusBarHelper.setStatusBar(this, background = AppR.drawable.bg_home_title)
        // Paired with the unregister in onDestroy. The @Subscribe methods below receive events
        // only between the two calls.
        EventBus.getDefault().register(this)
        // updateSelectedTab is handed over as a callback so the controller can reapply an
        // intent-requested tab. The listener applies each tab's status bar colour and alpha; a
        // style flagged isDark calls setLightStatusBar, otherwise setDarkStatusBar, the same
        // mapping onResume uses.
        tabController = TabController(findViewById(R.id.main_view_pager),
            supportFragmentManager, findViewById(R.id.main_tab_layout),
            this,
            ::updateSelectedTab,
            object : OnTabChangeListener {
                override fun onStatusBarChanged(style: MainBottomTabEnum.StatusBarStyle) {
                    StatusBarHelper.setStatusBar(this@MainActivity, background = style.color, alpha = style.alpha)
                    if (style.isDark) {
                        StatusBarHelper.setLightStatusBar(this@MainActivity)
                    } else {
                        StatusBarHelper.setDarkStatusBar(this@MainActivity)
                    }
                }
            })
        tabController.initLockInfo()
        observeCommunityMessages()
        BuyLiveUtil.bindActivity(this)
        // The launching intent reaches the purchase and push handlers immediately; only the
        // deep-link handling below is delayed by 600 ms.
        BuyLiveUtil.handleIntent(this, intent)
        PushIntentHandler.handle(this, intent)
        // handle the launching intent's link after a short delay
        launch {
            delay(600)
            DeepLinkHandler.handle(this@MainActivity, intent)
        }
        LockController.initObserver(this)
        Analytics.kind(AnalyticsKeys.mainPageShow).send()
        // If the pager adapter is still empty, updateSelectedTab returns early. The parsed indices
        // stay stored for a later call.
        parseTabIndex(intent)
        MainHelper.onMainActivityCreate(this)
        // First relay dispatch. It runs again from the permission result when READ_PHONE_STATE is
        // granted.
        dispatchRouterUri()
        StartupCallbacks.register { }
        prefetchGameDetailToggles()
        // Each appointment value is stored in AppointmentHelper and raises the APPOINTMENT_SHOW
        // dialog chance. If the LiveData is null, nothing is observed.
        appointmentViewModle.appointmentLiveData?.observe(this) { res ->
            setAppointmentData(res)
        }

        ProtocolDialogUtils.check()

        // These observers have empty bodies. They only keep the lock LiveData observed while the
        // activity is started.
        LockController.getLiveDataByKey("key_lock_is_new_login").observe(this, Observer { })

        CommunityToggleControl.fetchToggles()
        LockController.getLiveDataByKey("key_lock_community_four").observe(this, Observer { })

        LogoffDialog.show(this)
    }

    // super is intentionally not called, so no instance state is saved
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
    }


    /**
     * Unregistration is guarded by isRegistered. Clearing every handler callback cancels a
     * permission request that has not run yet, and the mask window is detached.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        handler.removeCallbacksAndMessages(null)
        removeStudyMask()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadProgress(event: OnPkgProgressEvent) {
        // Only SUCCESS events act, and only while the activity is alive, the package name is
        // non-empty and download tips are toggled on.
        if (isFinishing || isDestroyed) return
        val packageName = event.pkgName
        if (packageName.isNullOrEmpty()) return
        if (!AppToggleControl.isDownloadTipsEnabled()) return
        when (event.status) {
            OnPkgProgressEvent.DownloadStatus.SUCCESS -> {
                Analytics.kind(AnalyticsKeys.downloadComplete)
                    .put("packageName", event.pkgName)
                    .send()
                // The tip is anchored to the bottom tab layout. Its click callback receives the
                // downloaded info as "it", launches that package through the play module, checks
                // the download database, shows a launch toast, and reports gameLaunch.
                GameCompleteBottomTips.show(this, findViewById<TabLayout>(R.id.main_tab_layout), event.info) {
                    ModulesMgr.get(IPlayModule::class.java).launchApp(
                        this@MainActivity,
                        it.packageName,
                        ResIdBean.newInstance(),
                        it.isVirtual
                    ) { }
                    ModulesMgr.get(IDownloadModule::class.java).launchCheckDBExist(it)
                    ToastUtil.showShort(AppR.string.game_launch_tips_text)
                    Analytics.kind(AnalyticsKeys.gameLaunch)
                        .put("packageName", event.pkgName)
                        .send()
                }
            }
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageCountEvent) {
        // Feeds the recommend module's message count into the state LiveData that
        // observeCommunityMessages turns into the community tab badge.
        MainHelper.getStateLiveData().postValue(getImpl(IRecommendModule::class.java).messageNum)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // In study mode the new intent is not otherwise processed: the mask is shown and study
        // mode is entered again. Otherwise it gets the same delayed deep-link handling as
        // onCreate, tab parsing, purchase and push handling, and shortcut creation when that
        // toggle is on.
        if (studyModule.isStudyModel) {
            addStudyMask();
            studyModule.goStudyModel(this, 0, 0, false)
        } else {
            removeStudyMask();
            launch {
                delay(600)
                DeepLinkHandler.handle(this@MainActivity, intent)
            }
            parseTabIndex(intent)
            BuyLiveUtil.handleNewIntent(this, intent)
            PushIntentHandler.handle(this, intent)
            MainHelper.handlePushIntent(this, intent)
            if (AppToggleControl.isShortcutEnabled()) {
                ShortcutHelper.createShortcut(this)
            }
        }
    }


    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        L.i("haoran_permission", grantResults.toString())
        LockController.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission reporting and push setup run whatever the user chose, since
        // requestPermissionSuccess never looks at grantResults.
        requestPermissionSuccess()
        ModulesMgr.get(CpaModule::class.java).report(this, false)
        ModulesMgr.get(TrackingModule::class.java).init(false)
        handlePermissionResult(requestCode, permissions, grantResults)
        //更新预约游戏信息
        if (AppointmentHelper.isOpen) {
            appointmentViewModle.refreshAppointment()
        }
        //权限申请结果上报
        permissions.forEach { permission ->
            val index = permissions.indexOf(permission)
            Analytics.kind(AnalyticsEvents.permissionResult)
                .put("status", index + 1)
                .put("permission_name", permission)
                .put("access", grantResults[index] == PackageManager.PERMISSION_GRANTED)
                .send()
        }
        // If the locator has no IVestHomeHelper, the lookup yields null and no dialog is shown.
        ServiceLocator.get(IVestHomeHelper::class.java)?.showOverGameDialog(this)
    }

    override fun onResume() {
        super.onResume()
        // Study mode is checked again on every resume, so the mask follows the current flag.
        if (studyModule.isStudyModel) {
            addStudyMask();
        } else {
            removeStudyMask();
        }
        // The protocol dialog chance fires only until the protocol is agreed. MAIN_ACTIVITY_RESUME
        // fires on every resume.
        if (!ProtocolState.isAgreed()) {
            DialogChanceManager.trigger(DialogChance.PROTOCOL_DIALOG)
        }
        DialogChanceManager.trigger(DialogChance.MAIN_ACTIVITY_RESUME)

        ModulesMgr.get(IDeleteModule::class.java).startAutoClear()
        // CPA reporting and tracking init run on the IO dispatcher, off the main thread. The
        // permission result path calls the same two methods with false.
        launch(Dispatchers.IO) {
            ModulesMgr.get(CpaModule::class.java).report(this@MainActivity, true)
            ModulesMgr.get(TrackingModule::class.java).init(true)
        }

        L.v("MainActivityLog", "has requested: $isPermissionRequested")
        // Only the first resume schedules the request, to run 3000 ms later. If the activity is
        // destroyed before then, onDestroy removes the pending callback.
        if (!isPermissionRequested) {
            isPermissionRequested = true
            handler.postDelayed({ requestNotGrantedPermissions() }, 3000L)
        }

        // Restores the current tab's status bar style when returning to the screen. A null style
        // leaves the bar as it is.
        val statusBarStyle = tabController.getCurrentTabStatusBarStyle()
        L.e("xiaobei-statusbar", "statusBarStyle:", statusBarStyle, statusBarStyle?.isDark)
        if (statusBarStyle != null) {
            StatusBarHelper.setStatusBar(this, background = statusBarStyle.color, alpha = statusBarStyle.alpha)
            if (statusBarStyle.isDark) {
                StatusBarHelper.setLightStatusBar(this)
            } else {
                StatusBarHelper.setDarkStatusBar(this)
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Runs on API 22 and above. mReferrer.toString() gives "null" when no referrer was
            // injected.
            MainHelper.reportBootTime(hasFocus, isPaused, mReferrer.toString(), localClassName)
        }
    }

    override fun layoutId(): Int {
        return AppR.layout.activity_main
    }

    private fun setupStudyMode() {
        studyMaskView = ViewInflater.inflate(AppR.layout.layout_studypark_mask)
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Called on every creation, before the study flag is read.
        studyModule.setAppStartCount()
        if (studyModule.isStudyModel) {
            addStudyMask();
            studyModule.goStudyModel(this, 0, 0, false)
        } else {
            removeStudyMask();
            // Outside study mode the module is told the current mode is off.
            studyModule.changeCurrentModel(false)
        }
    }

    private fun addStudyMask() {
        try {
            // Adds the view only while it has no parent, so repeated calls from onCreate, onResume
            // and onNewIntent do not add it twice. Exceptions from WindowManager are printed and
            // swallowed.
            if (studyMaskView?.parent == null) {
                if (windowManager != null) {
                    windowManager!!.addView(studyMaskView, createLayoutParams())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun removeStudyMask() {
        try {
            // Removes the view only while it is attached, so calling this when study mode was
            // never shown does nothing.
            if (studyMaskView?.parent != null) {
                if (windowManager != null) {
                    windowManager!!.removeView(studyMaskView)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMainTab(tabEvent: MainTabEvent) {
        tabController.handleMainTabEvent(tabEvent)
    }

    /**
     * 请求没有授权的权限
     */
    private fun requestNotGrantedPermissions() {
        // Global builds never request. Requests are also skipped once the protocol dialog has a
        // show count above zero.
        if (LibBuildConfig.IS_GLOBAL) {
            return
        }

        if (ProtocolDialogUtils.getShowCount() > 0) {
            return
        }

        // Example: if only the two storage permissions are missing, the array holds those two, and
        // both are asked for in one dialog under request code 1.
        val notGrantedPermissions: Array<String> = requiredPermissions.filter {
            ContextCompat.checkSelfPermission(applicationContext, it) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()

        if (AppointmentHelper.isOpen) {
            // The appointment is refreshed here only when every permission in the list is already
            // granted.
            if (notGrantedPermissions.isEmpty()) {  //要同意全部
                appointmentViewModle.refreshAppointment()
            }
        }
        L.v("MainActivityLog", "not granted permission count: " + (notGrantedPermissions.size))

        // Request code 1 is the one handlePermissionResult looks for. With nothing missing, push
        // setup runs directly, with no system dialog.
        if (notGrantedPermissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, notGrantedPermissions, 1)
        } else {
            requestPermissionSuccess()
        }

        // A request event is sent for each missing permission; none is sent when all are granted.
        notGrantedPermissions.forEach {
            Analytics.kind(AnalyticsEvents.permissionRequest)
                .put("permission_name", it)
                .send()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: LoginResultEvent) {
        L.d("haoran_login " + loginEvent.isLoginSuccess + " " + loginEvent.msg + " main LoginSuccessEvent " + MetaUserUtil.getCurrentUser())
        // A successful login refreshes the customer-service module's data and the push client id.
        // A failed login is only logged.
        if (loginEvent.isLoginSuccess) {

            ModulesMgr.get(IKFModule::class.java).updateCheatAndWithdraw()
            MetaGeTuiHelper.refreshClientId()
        }
    }

    fun parseTabIndex(intent: Intent?) {
        L.d("MainActivityLog", "parseTabIndex", intent)
        if (intent == null) return

        // Each extra overwrites its field only when present, so an earlier index survives later
        // intents. Example: an intent with mainTabIndex=2 stores 2; a later intent carrying only
        // homeTabIndex=1 keeps 2 and selects that tab again.
        val mainIntent = intent.hasExtra("mainTabIndex")
        if (mainIntent) {
            intentMainTabIndex = intent.getIntExtra("mainTabIndex", intentMainTabIndex)
        }
        val homeIntent = intent.hasExtra("homeTabIndex")
        if (homeIntent) {
            intentHomeTabIndex = intent.getIntExtra("homeTabIndex", intentHomeTabIndex)
        }
        if (mainIntent || homeIntent) {
            updateSelectedTab()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(pandoraEvent: PandoraEvent) {
        // Each PandoraEvent resyncs the push tags.
        MetaGeTuiHelper.syncPushTag()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun requestPermissionSuccess(permissionEvent: PermissionEvent? = null) {
        L.i("haoran_permission")
        PermissionReporter.report()

        MainHelper.setupPush()
    }

    /**
     * 预获取的内容
     */
    private fun prefetchGameDetailToggles() {
        // Reads two properties and discards the values, so any effect comes from evaluating the
        // getters.
        val gameModule = ModulesMgr.get(IGameDetailModule::class.java)
        gameModule.isGameDetailCommunityTabEnabled
        gameModule.isGameDetailGiftEnabled
    }

    /**
     * 观察社区消息逻辑
     */
    private fun observeCommunityMessages() {
        // Each posted count updates the community tab badge. The isInitialized check guards
        // against tabController not being assigned yet.
        MainHelper.getStateLiveData().observe(this, { num ->
            L.d(
                "comm_count 底栏收到回调，信息数：",
                num
            )
            if (::tabController.isInitialized) {
                tabController.updateCommunityBadge(
                    MainBottomTabEnum.TAB_COMMUNITY_TAB, num
                )
            }
        })

        // The view model is scoped to this activity. Its unread count request is made once per
        // creation.
        msgViewModel = ViewModelProvider(this).get(CommunityTabViewModel::class.java)
        L.d("comm_count 进入app，开始请求未读信息数")
        msgViewModel.requestUnreadCount()
    }

    private fun handlePermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only request code 1 is handled. idx is incremented before the check, so idx - 1 is the
        // current position. Example: for [READ_EXTERNAL_STORAGE, READ_PHONE_STATE], idx is 2 at
        // the match and grantResults[1] is read. Only a granted READ_PHONE_STATE reruns
        // dispatchRouterUri; a denial or an absent entry does nothing.
        when (requestCode) {
            1 -> {
                var idx = 0
                for (permission in permissions) {
                    idx++
                    if (permission == Manifest.permission.READ_PHONE_STATE) {
                        val result = grantResults[idx - 1]
                        if (result == PackageManager.PERMISSION_GRANTED) {
                            dispatchRouterUri()
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * relay router uri dispatch
     * 深度跳转调起消息公共方法，如果存在funId，不需要调起
     */
    private fun dispatchRouterUri() {
        var routerUri = intent?.getStringExtra("router_uri")
        L.d("DataDispatch", "routerUri=$routerUri")
        // The condition reduces to "dispatch unless router_uri is non-empty and contains funId". A
        // missing or empty extra dispatches; a value containing "funId" skips dispatch.
        if ((!routerUri.isNullOrEmpty() && !routerUri.contains("funId")) || routerUri.isNullOrEmpty()) {
            // The referrer is passed only on API 22 and above; older versions use the overload
            // without arguments.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                ModulesMgr.get(IRelayDispatch::class.java).relayDispatch(mReferrer)
            } else {
                ModulesMgr.get(IRelayDispatch::class.java).relayDispatch()
            }
        }
    }

    private fun setAppointmentData(data: AppointmentBean) {
        // Storing the data comes before the trigger, so the APPOINTMENT_SHOW chance sees the new
        // value.
        AppointmentHelper.setData(data)
        DialogChanceManager.trigger(DialogChance.APPOINTMENT_SHOW)
    }

    fun updateSelectedTab() {
        L.d(
            "MainActivityLog",
            "updateSelectedTab",
            "intentMainTabIndex=$intentMainTabIndex",
            "intentHomeTabIndex=$intentHomeTabIndex"
        )

        // Also serves as the TabController callback, so it returns early if the activity is
        // finishing, the pager is missing or its adapter is empty.
        if (isFinishing || isDestroyed) {
            return
        }

        val viewPagerView = findViewById<CommonViewPager?>(R.id.main_view_pager) ?: return

        val count = viewPagerView.adapter?.count ?: 0
        L.e("xiaobei-statusbar", "updateSelectedTab count:", count, intentMainTabIndex, intentHomeTabIndex)
        if (count <= 0) {
            return
        }
        if (intentMainTabIndex >= 0) {
            // The stored index is mapped to a pager position first. Example: with 4 pages, a
            // position of 3 becomes currentItem; a position of 4 or -1 is only logged, and the
            // current page stays. The index is never cleared, so every later call selects it
            // again.
            val toHomePosition = tabController.getTabPosition(intentMainTabIndex)
            if (toHomePosition < 0 || count <= toHomePosition) {
                L.e("MainActivityLog", "bottom_tab", "没有该底栏tab")
                return
            } else {
                viewPagerView.currentItem = toHomePosition
                return
            }
        }
    }

    companion object {


        /**
         * Asked for together under request code 1. READ_PHONE_STATE is the only one the result
         * handler acts on individually.
         */
        private val requiredPermissions =
                listOf(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION
                )

        /**
         * Builds full-screen TYPE_APPLICATION params for the study mask. NOT_FOCUSABLE leaves key
         * input with the activity window, LAYOUT_IN_SCREEN with MATCH_PARENT sizing spreads it
         * over the whole display, and RGBA_8888 gives it an alpha channel.
         */
        private fun createLayoutParams(): WindowManager.LayoutParams {
            val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.format = PixelFormat.RGBA_8888
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION
            layoutParams.flags =
                    (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            or WindowManager.LayoutParams.FLAG_FULLSCREEN
                            or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR)
            return layoutParams
        }
    }

}
