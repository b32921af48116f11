/*
 * Runs the launch screen that decides whether to go straight to the main screen or first show a
 * splash ad. It begins in onCreate, which hands off to myCreate only once AgreementHelper.check
 * calls back; myCreate then picks an adType, and initView shows either the image splash
 * (showSplashAd) or the loader-driven ad (showTtAd). A four-tick countdown on the main-looper
 * handler, the ad callbacks, the click listeners and onResume can all lead to jump2Main. jump2Main
 * either routes a launch deep link or opens "/main/main", then finishes this activity. isClicked,
 * isSspAdClick and isPaused are shared between these paths to decide which event triggers the
 * jump.
 */
package com.meta.box

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import app.game.agreement.helper.AgreementHelper
import app.game.analytics.event.keys.EventKeys
import app.game.common.core.AdManager
import app.game.common.core.AppInitializer
import app.game.common.image.ImageLoader
import app.game.common.params.ResParams
import app.game.common.stats.OpenStats
import app.game.impl.ad.splash.SplashAdLoader
import app.game.impl.event.SplashEvent
import app.game.link.deeplink.DeepLinkRouter
import app.router.core.nav.launcher.Navigator
import app.ui.widget.image.option.ImageOptions
import com.meta.analytics.Analytics
import com.meta.box.launch.MetaSplashBean
import com.meta.box.launch.SplashUtil
import com.meta.common.base.BaseKtActivity
import com.meta.common.record.ResIdBean
import com.meta.common.utils.ActivityManager
import com.meta.common.utils.ChannelUtil
import com.meta.config.LibBuildConfig
import com.meta.p4n.trace.L
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.rating.IRatingModule
import com.meta.widget.img.MetaImageView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lib.event.bus.EventCenter

class SplashActivity: BaseKtActivity() {
    companion object{
        /**
         * Passed as the first argument of SplashAdLoader.loadAd in showTtAd.
         */
        const val SPLASH_AD = 1201

        /**
         * Number of one-second ticks. From 4, the skip label reads 4, 3, 2, 1, and the tick that
         * reaches 0 ends the countdown after about four seconds.
         */
        const val AD_COUNT_TIMER = 4
        const val SECOND = 1000L
        const val URI_HEADER = "metaapp://233xyx"

        var splashStartTime: Long = 0 //首次跳转主页的时间

        var lastFocusTime: Long = 0 //上次获得焦点的时间
        var mainStartTime: Long = 0 //主页面创建的时间
    }

    /**
     * Set in onPause and never cleared here, so after the first pause onResume can jump and focus
     * timing stops.
     */
    private var isPaused = false

    /**
     * Taken from the launching intent in myCreate; jump2Main uses it for deep-link routing and
     * passes its text to the main screen.
     */
    private var launchUri: Uri? = null

    /**
     * Created only in myCreate, which runs after the agreement callback, so cancelCountDown must
     * check that it is initialized.
     */
    private lateinit var handler: Handler

    /**
     * Set only by showSplashAd when a bean exists, so the countdown reports a jump only for the
     * image splash.
     */
    private var mBean: MetaSplashBean? = null

    /**
     * First-wins guard shared by the skip and image clicks and the ad click, close and skip
     * callbacks, so these start at most one jump between them.
     */
    private var isClicked = false

    private var adType = 0 // 0-直接进app 1-splash广告 2-SSP广告

    // adType为2的时候，SSP广告是否点击了 (onResume时据此跳转)
    private var isSspAdClick = false


    override fun layoutId() = com.tools.growth.balljump.vivo.R.layout.activity_ad_splash

    /**
     * 倒计时(秒)
     */
    private var skipCountdown = AD_COUNT_TIMER

    /**
     * 倒计时OnTick
     */
    private val countDownRunnable = object : Runnable {
        // Each run is one tick; a missing skip view means the layout is gone, so the chain stops
        // without rescheduling.
        @SuppressLint("SetTextI18n")
        override fun run() {
            // 进行倒计时时，当前页面被销毁则不再继续倒计时
            findViewById<TextView?>(R.id.tv_ad_skip) ?: return
            skipCountdown--
            if (skipCountdown > 0) {
                // Re-posts this runnable one second later and refreshes the label with the
                // decremented value.
                startCountDown()
            } else {
                // 倒计时结束时，然后再校验广告是否展示出来，如果正常展示，则等待广告关闭再跳转至首页；
                //否则直接跳转至首页
                mBean?.let {
                    if (adType == 1) reportSplashJump(it)
                }
                // When the container still holds a visible ad, the jump is left to that ad's close
                // or skip callback.
                if (isAdShowing()) {
                    L.e("erbao-splash-time", "CountDownTimer onFinish  ttad is show, do not jump to Main")
                } else {
                    L.e("erbao-splash-time", "CountDownTimer onFinish  ttad is not show, can jump to Main")
                    jump2Main(10)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppInitializer.initCore()
        Log.e("erbao-splash", "onCreate host:${LibBuildConfig.BASE_URL_NEW} isVestGameAndUsePreServer:false channel:${ChannelUtil.getChannel()} settingKey:${ChannelUtil.getSettingKey("")} packageName:${LibBuildConfig.APP_PACKAGE_NAME} time:${System.currentTimeMillis() - MyApp.startTime}")
        // Flags are applied before super.onCreate sets up the content view.
        hideSystemUi()
        super.onCreate(savedInstanceState)
        setCutoutMode()
        // myCreate, and therefore handler setup and any navigation, runs only when the agreement
        // helper invokes this callback.
        AgreementHelper.check(this) {
            myCreate()
        }
    }

    fun hideSystemUi() {
        val decorView = window.decorView
        val option: Int = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        decorView.systemUiVisibility = option
    }

    override fun onDestroy() {
        super.onDestroy()
        L.d("erbao-splash", "onDestroy")
        // Stops pending ticks so countDownRunnable cannot fire after destruction.
        cancelCountDown()
        findViewById<FrameLayout?>(R.id.splash_container)?.removeAllViews()
    }

    /**
     * Left empty so the back key cannot leave the splash before a jump.
     */
    override fun onBackPressed() {
        //重写方法空实现
    }

    override fun onPause() {
        super.onPause()
        L.d("erbao-splash", "onPause")
        isPaused = true
    }


    override fun onResume() {
        super.onResume()
        L.d("erbao-splash", "onResume isPaused:$isPaused isSspAdClick:$isSspAdClick")
        // Only an ad click followed by a pause and return triggers this jump, because onShowClose
        // skips jumping once isClicked is set.
        if (isPaused && isSspAdClick) {
            jump2Main(13)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reports launch-to-focus time only on a first unpaused focus, and only when
        // MyApp.startTime was set and this is not the first open.
        if (!isPaused && hasFocus && MyApp.startTime > 0 && OpenStats.openTimes() > 1){
            val openDuration = System.currentTimeMillis() - MyApp.startTime
            OpenStats.reportTime(openDuration)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && !isPaused && hasFocus) {
            lastFocusTime = System.currentTimeMillis()
        }
    }

    /**
     * Any adType other than 1 or 2, for example 0, goes straight to the main screen with tag 9.
     */
    fun initView() {
        when (adType) {
            1 -> {
                showSplashAd()
            }
            2 -> {
                AdManager.show(this)
                showTtAd()
            }
            else -> {
                jump2Main(9)
            }
        }
    }

    /**
     * 点击跳过时上报
     */
    fun reportSplashClick(splash: MetaSplashBean) {
        Analytics.kind(EventKeys.splashClickKind())
            .put(ResParams.withParams(ResIdBean.newInstance().setCategoryID(4601).setParamExtra(splash.jumpUrl)))
            .send()
    }

    /**
     * 开始倒计时
     */
    fun startCountDown() {
        // The skip label is shown only for the image splash; showTtAd hides it but reuses the same
        // countdown.
        if (adType == 1) {
            findViewById<TextView>(R.id.tv_ad_skip).apply {
                text = "${getString(com.tools.growth.balljump.vivo.R.string.home_skip)} $skipCountdown"
            }
        }
        // Each call schedules one tick; resetCountdown starts the chain, and the runnable
        // continues it.
        handler.postDelayed(countDownRunnable, SECOND)
    }

    fun isNewUser(): Boolean {
        // Counts 1 and 2 are treated as new, so ads can start from the third open.
        return OpenStats.openTimes() <= 2 //新用户没有广告 直接跳转
    }

    fun hasMainActivity(): Boolean {
        return ActivityManager.hasMainActivity()
    }


    fun showSplashAd() {
        findViewById<TextView>(R.id.tv_ad_skip).visibility = View.VISIBLE
        findViewById<MetaImageView>(R.id.im_meta_splash_ad).visibility = View.VISIBLE
        val splash = SplashUtil.getSplashBean()
        // With no stored bean there is nothing to show, so the screen jumps with tag 7.
        if (splash == null) {
            jump2Main(7)
            return
        }
        mBean = splash
        ImageLoader.with(this)
            .load(splash.iconUrl)
            .options(ImageOptions.centerCrop)
            .into(findViewById<MetaImageView>(R.id.im_meta_splash_ad))
        setClickListeners(splash)
        reportSplashExpose(splash)
        // Starts the four-second fallback that ends in jump2Main if no click happens first.
        resetCountdown()
        preloadAd()
    }

    fun showTtAd() {
        findViewById<TextView>(R.id.tv_ad_skip).visibility = View.GONE
        findViewById<MetaImageView>(R.id.im_meta_splash_ad).visibility = View.GONE
        resetCountdown()
        val container = findViewById<FrameLayout>(R.id.splash_container)
        // Each callback ends in one of three ways: it cancels the countdown, it marks a click, or
        // it jumps. Close and skip respect the isClicked guard, while a show error always jumps.
        SplashAdLoader.loadAd(SPLASH_AD, this, container, object: SplashAdLoader.SplashAdListener{
            override fun onShow() {
                L.d("erbao-splash", "loadTTAd onShow")
                EventCenter.get().post(SplashEvent())
                // Once the ad is visible, the countdown no longer drives the jump; close, skip or
                // the click and resume path do.
                cancelCountDown()
            }

            override fun onShowError(error: String?) {
                L.d("erbao-splash", "loadTTAd onShowError $error")
                jump2Main(4)
            }

            override fun onShowClick() {
                L.d("erbao-splash", "loadTTAd onShowClick")
                isClicked = true
                isSspAdClick = true
                cancelCountDown()
            }

            override fun onShowClose() {
                L.d("erbao-splash", "loadTTAd onShowClose")
                // After an ad click, the jump comes from onResume instead.
                if (isClicked) return
                isClicked = true
                L.d("erbao-splash", "loadTTAd onShowClose isClicked:true onAdTimeOver")
                jump2Main(6)
            }

            override fun onShowSkip() {
                L.d("erbao-splash", "loadTTAd onShowSkip")
                if (isClicked) return
                isClicked = true

                L.d("erbao-splash", "loadTTAd onShowSkip isClicked:true")
                jump2Main(5)
            }
        })
        preloadAd()
    }

    fun isAdShowing(): Boolean {
        if (adType == 2){//ssp
            // True only when the container exists, has at least one child and its first child is
            // VISIBLE.
            return findViewById<FrameLayout?>(R.id.splash_container) != null && findViewById<FrameLayout>(R.id.splash_container).childCount > 0 && findViewById<FrameLayout>(R.id.splash_container).getChildAt(0) != null
                    && findViewById<FrameLayout>(R.id.splash_container).getChildAt(0).visibility == View.VISIBLE

        }else{
            return false
        }
    }


    /**
     * tag is only logged; delayTime applies only to the deep-link finish; a non-empty deepLinkUrl
     * opens a second destination after the main screen.
     */
    fun jump2Main(tag: Int = -1, delayTime: Long = SECOND, deepLinkUrl: String = "") {
        L.d("erbao-splash", "jump2Main tag:$tag")
        EventCenter.get().post(SplashEvent())
        recordStartTime()
        cancelCountDown()
        // A missing or non-numeric funId makes parseInt throw, which is caught, so control falls
        // through to the main screen.
        launchUri?.let {
            try {
                val funId = it.getQueryParameter("funId")
                val deepLinkFunId = Integer.parseInt(funId)
                DeepLinkRouter.route(deepLinkFunId, it)
                // After a successful route this returns before the main-screen navigation and
                // finishes after delayTime, 1000 ms by default.
                GlobalScope.launch {
                    delay(delayTime)
                    finish()
                }
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val postcard = Navigator.getInstance().build("/main/main")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            postcard.withParcelable("referrer", referrer)
        }
        // When launchUri is null, toString() passes the text "null".
        postcard.withString("NTeRQWvye18AkPd6G", launchUri.toString())
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK) // 清栈
            .withTransition(0, 0)
            .navigation(this)

        if (deepLinkUrl.isNotEmpty()) {
            try {
                Navigator.getInstance().build(Uri.parse("$URI_HEADER$deepLinkUrl")).withSerializable("EXTRA_RES_ID",
                    ResIdBean.newInstance().setCategoryID(4601).setParamExtra(deepLinkUrl)
                ).navigation(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // A 50 ms delay lets the navigation start before this activity finishes.
        launch {
            delay(50)
            finish()
        }
    }

    fun setClickListeners(splash: MetaSplashBean) {
        findViewById<TextView>(R.id.tv_ad_skip).setOnClickListener {
            // Skip reports a click event, while an image click instead jumps with the bean's
            // jumpUrl.
            if (isClicked) return@setOnClickListener
            isClicked = true
            reportSplashClick(splash)
            jump2Main(8)
        }

        findViewById<MetaImageView>(R.id.im_meta_splash_ad).setOnClickListener {
            if (isClicked) return@setOnClickListener
            isClicked = true
            jump2Main(12, SECOND, splash.jumpUrl)
        }
    }

    /**
     * Runs after the current splash starts showing, so the next launch can use preloaded content;
     * type 0 preloads nothing.
     */
    fun preloadAd() {
        when (adType) {
            1 -> SplashUtil.preloadTt()
            2 -> SplashUtil.preloadSsp()
        }
    }

    fun resetCountdown() {
        // Restores four ticks before scheduling, so a restart always counts the full four seconds.
        skipCountdown = AD_COUNT_TIMER
        startCountDown()
    }

    fun reportSplashExpose(splash: MetaSplashBean) {
        Analytics.kind(EventKeys.splashExposeKind())
            .put(ResParams.withParams(ResIdBean.newInstance().setCategoryID(4601).setParamExtra(splash.jumpUrl)))
            .send()
    }

    fun reportSplashJump(splash: MetaSplashBean) {
        Analytics.kind(EventKeys.splashJumpKind())
            .put(ResParams.withParams(ResIdBean.newInstance().setCategoryID(4601).setParamExtra(splash.jumpUrl)))
            .send()
    }

    /**
     * 记录首次跳转主页的时间，单位：毫秒
     */
    fun recordStartTime() {
        // Companion fields outlive this instance, so only the first jump in the process records
        // its time.
        if (splashStartTime <= 0) {
            splashStartTime = System.currentTimeMillis()
        }
    }

    fun setCutoutMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                val attrs: WindowManager.LayoutParams = window.attributes
                // Lets the splash draw into the display cutout area; any failure is logged and the
                // default mode is kept.
                attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                window.attributes = attrs
            } catch (throwable: Throwable) {
                L.w("erbao-splash", "Can't set layoutInDisplayCutoutMode", throwable)
            }
        }
    }

    fun cancelCountDown(){
        // Passing null removes every callback and message on this handler, which in the code shown
        // means only the countdown ticks.
        if(::handler.isInitialized) {
            handler.removeCallbacksAndMessages(null)
        }
    }

    override val actName: String get() = "开屏广告Actvity"

    fun myCreate() {
        ModulesMgr.get(IRatingModule::class.java).banRatingThisActivity(SplashActivity::class.java.name)
        // 处理自定义启动页 URI
        launchUri = intent?.data
        // Main-looper handler, so countdown ticks touch views on the UI thread.
        handler = Handler(Looper.getMainLooper())
        lastFocusTime = System.currentTimeMillis()

        // An existing main screen or an early open (at most two) skips all ad handling.
        if (hasMainActivity()) {
            jump2Main(1)
        } else if (isNewUser()) {
            jump2Main(2)
        } else {
            if (OpenStats.openTimes() < 2) {
                L.d("erbao-splash", "新手保护 不弹广告 直接跳转 openTimes:",OpenStats.openTimes())
                jump2Main(9)
                return
            }
            adType = SplashUtil.getAdType()
            // With no ad to show, the jump waits 300 ms and uses tag 3.
            if (adType == 0) {
                launch {
                    delay(300)
                    jump2Main(3)
                }
                return
            }
            SplashUtil.onSplashStart()
            initView()
        }
    }
}
