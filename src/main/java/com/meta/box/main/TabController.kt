/*
 * Builds and maintains a bottom tab bar whose pages live in a ViewPager, choosing which tab ids to
 * show from a lock state entity. initLockInfo either loads a stored entity from a file or observes
 * LiveData. On a change, updateTabIds gets a list from computeTabIds, which weighs build flags,
 * compact and single-tab modes, the lock flag and a cloud string that parseTabIds reads.
 * rebuildTabs runs only when that list differs from the last one. It recreates the fragments,
 * adapter, tab views and listeners, and TabSelectedListener then restyles tabs as the selection
 * moves. lockInfoEntity is lateinit and must be assigned first, because most members read it.
 */
package com.meta.box.main

import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.meta.analytics.Analytics
import com.meta.box.MyApp
import com.meta.box.R
import com.meta.box.community.CommunityFragment
import com.meta.box.constant.AppToggleControl
import com.meta.common.base.LibApp
import com.meta.common.event.MainTabChange
import com.meta.common.event.MainTabEvent
import com.meta.common.room.bean.LockInfoEntity
import com.meta.common.utils.ChannelUtil
import com.meta.common.utils.FileHelper
import com.meta.config.LibBuildConfig
import com.meta.home.helper.HomeColumnHelper
import com.meta.lock.constant.LockKV
import com.meta.lock.controller.LockController
import com.meta.lock.utils.LockUtil
import com.meta.p4n.trace.L
import com.meta.pojos.event.MainBottomEvent
import com.meta.widget.CommonPagerAdapter
import com.meta.widget.CommonViewPager
import com.tools.growth.balljump.vivo.R as VivoR
import java.io.File
import app.game.analytics.event.Events
import app.game.common.event.HomeTabReselectEvent
import app.game.common.page.PageVisibilityAware
import app.game.common.tab.ColumnTabReselectable
import app.game.common.tab.TabReselectable
import app.game.common.ui.text.LetterSpacingHelper
import app.game.common.util.AppInitializer
import app.game.common.util.StorageHelper
import app.game.config.text.TextStyleConfig
import app.game.impl.analytics.AnalyticsKeys
import app.game.impl.main.FragmentTabHelper
import app.game.impl.main.OnTabChangeListener
import app.game.impl.tab.TabVisibilityCallback
import app.game.widget.badge.RedDotBadge
import app.game.widget.badge.RedDotBadgeView
import org.greenrobot.eventbus.EventBus

/**
 * Coordinates the pager, TabLayout and fragment manager for the bottom bar. It calls onTabRefresh
 * after every rebuild, passes non-default status bar styles to onTabChangeListener, and answers
 * shouldHideTabs for TabVisibilityCallback.
 */
class TabController(
    // 核心容器引用
    private val viewPager: CommonViewPager,
    private val fragmentManager: FragmentManager,
    private val tabLayout: TabLayout,
    private val lifecycleOwner: LifecycleOwner,
    // 回调接口
    private val onTabRefresh: () -> Unit,
    private val onTabChangeListener: OnTabChangeListener,

    ) : TabVisibilityCallback {

    // 红点控制
    private var redDotBadge: RedDotBadge? = null

    // 锁信息
    private lateinit var lockInfoEntity: LockInfoEntity

    /**
     * Tab ids in display order. updateTabIds drops unknown ids before storing them, so rebuildTabs
     * keeps every entry and index i here matches fragments[i] and TabLayout tab i.
     */
    private val tabIds = ArrayList<Int>()
    /**
     * Fragments this controller created for the current tab set; rebuildTabs removes them from
     * fragmentManager before creating new ones.
     */
    private val fragments = ArrayList<Fragment>()
    private val tabSelectedListener = TabSelectedListener()
    /**
     * Remembered so the next rebuild can detach the previous page listener instead of stacking
     * another one.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * The no-argument Handler binds to the looper of the thread that first touches it, which is
     * the first reportLockStatus call.
     */
    private val handler by lazy {
        Handler()
    }

    /**
     * Reads lockInfoEntity and tabIds when it runs, not when it is posted, so it reports the state
     * 10 seconds after the last change.
     */
    private val refreshRunnable = Runnable {

        Analytics
            .kind(Events.bottomLockResult())
            .put("result", lockInfoEntity.isHit)
            .put("tabs", tabIds)
            .send()

        L.d(
            "bottom_lock",
            Events.bottomLockResult(),
            lockInfoEntity.isHit
        )

    }

    /**
     * 首页显示为“返回游戏”
     */
    private fun setBackGameTabTitle() {
        // Relies on getHomeTabView, which throws when the home tab or its custom view is missing.
        val tabView = getHomeTabView()
        tabView.findViewById<TextView>(R.id.tv_main_tab).text =
            MyApp.getInstance().getString(VivoR.string.main_back_game_top)
    }

    /**
     * 构建tab
     */
    fun rebuildTabs() {
        // Persists the current hit flag and ids before the UI is torn down and rebuilt.
        LockKV.saveBottomTabInfo(lockInfoEntity.isHit,tabIds)
        // 清除已有fragments
        fragments.forEach {
            // commitNow finishes each removal synchronously, so the old fragments are gone before
            // the new adapter is attached.
            fragmentManager.beginTransaction().remove(it).commitNow()
        }
        fragments.clear()

        // 构建可用Tab
        val tabs = tabIds
            .mapNotNull { getTabEnumById(it) }

        // 初始化Fragments
        fragments.addAll(tabs.map { it.fragInitializer() })
        FragmentTabHelper.setTabIds(tabIds)
        // 配置ViewPager
        viewPager.offscreenPageLimit = 5
        // A fresh adapter over the new fragment list; the old adapter is simply replaced.
        viewPager.adapter = CommonPagerAdapter(fragmentManager, fragments)
        // Swiping is disabled, so pages change only through tab selection or direct currentItem
        // assignment.
        viewPager.setCanScroll(false)
        viewPager.setSmoothScroll(false)

        // 更新TabLayout
        tabLayout.setupWithViewPager(viewPager, false)
        // The tag holds the enum for shouldRefreshHome and getCurrentTabStatusBarStyle to read
        // back.
        tabs.forEachIndexed { index, tab ->
            tabLayout.getTabAt(index)?.tag = tab
            // Assumes the community tab's initializer produces a CommunityFragment; any other type
            // fails this cast.
            if (tab == MainBottomTabEnum.TAB_COMMUNITY) {
                (fragments[index] as CommunityFragment).setListener(this)
            }
            // createTabView indexes tabIds with the default tab index, so that index must be below
            // the tab count.
            tabLayout.getTabAt(index)?.customView = createTabView(tab)
        }

        val defaultIndex = AppToggleControl.getDefaultTabIndex()
        // setupWithViewPager links selection to the pager, so this also moves the page. On the
        // first build tabSelectedListener is not yet attached, so the default tab gets its
        // selected look from createTabView instead.
        tabLayout.getTabAt(defaultIndex)?.select()
        // 配置监听器
        pageChangeListener?.let { viewPager.removeOnPageChangeListener(it) }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Starts from the page shown when the listener is created, so the first change can
            // tell the right fragment it is hidden.
            private var lastPosition = viewPager.currentItem
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                EventBus.getDefault().post(MainTabChange(position))
                // Only two fragments are notified. For a move from page 0 to page 2, fragment 2
                // gets true, fragment 0 gets false and the rest get nothing.
                fragments.forEachIndexed { index, fragment ->
                    (fragment as? PageVisibilityAware)?.let {
                        when {
                            index == position -> it.onPageVisibilityChanged(true)
                            lastPosition == index -> it.onPageVisibilityChanged(false)
                        }
                    }
                }
                // Updated after the loop so the next change knows which page to hide.
                lastPosition = position
            }
        }.also { pageChangeListener = it })
        // The same listener instance is added on each rebuild, and TabLayout ignores a listener
        // that is already registered.
        tabLayout.addOnTabSelectedListener(tabSelectedListener)

        // 刷新状态
        onTabRefresh()
        // Simple class names are joined with no separator, for example "AFragmentBFragment".
        val fragmentNames = fragments.fold(StringBuilder()) { builder, fragment ->
            builder.append(fragment.javaClass.simpleName)
        }

        // childCount counts the pager's child views, which need not equal the adapter count.
        Analytics
            .kind(Events.bottomTabBuild())
            .put("childCount", viewPager.childCount)
            .put("tabCount", tabLayout.tabCount)
            .put("adapterCount", viewPager.adapter?.count)
            .put("fragments", fragmentNames.toString())
            .put("fragmentControl", tabIds)
            .put("defaultSelectTabIndex", defaultIndex)
            .put("lockInfoEntity", lockInfoEntity)
            .send()
    }

    /**
     * 更新tab列表
     */
    private fun updateTabIds() {
        // List equality depends on order, so [1, 9] and [9, 1] count as different and trigger a
        // rebuild.
        val tabIds = computeTabIds().filter { getTabEnumById(it) != null }
        if (tabIds == this.tabIds) {
            return
        }
        this.tabIds.clear()
        this.tabIds.addAll(tabIds)
        L.d(
            "bottom_lock",
            "更新tab列表<Int>${this.tabIds},更新UI"
        )
        // Status is reported before the rebuild, and the delayed result report is rescheduled.
        reportLockStatus()

        rebuildTabs()
    }

    /**
     * 计算出更新的tab列表
     * @return List<Int>
     */
    private fun computeTabIds(): List<Int> {
        // Global builds use a fixed list and ignore both the lock state and the cloud
        // configuration.
        if (LibBuildConfig.IS_GLOBAL) {
            return listOf(
                1,
                9,
                8
            )
        }
        val defaultTabIds: List<Int> = listOf(
            1,
            9,
            2,
            8,
            17
        )
        // Default lists are chosen in order: lock, then compact mode, then single-tab mode. Locked
        // with both modes on gives [18]; unlocked with only compact mode gives [1, 9, 2, 8].
        var defaultValue: List<Int> = defaultTabIds

        if (lockInfoEntity.isLock) {
            defaultValue = listOf(
                4,
                3
            )
        }

        defaultValue = if (AppInitializer.isCompactMode()) {
            if (lockInfoEntity.isLock) {
                listOf(14, 15, 16)
            } else {
                listOf(
                    1,
                    9,
                    2,
                    8
                )
            }
        } else {
            defaultValue
        }

        defaultValue = if (AppInitializer.isSingleTabMode()) {
            if (lockInfoEntity.isLock) {
                // 取消底部
                EventBus.getDefault().post(MainBottomEvent(false))
            }
            if (lockInfoEntity.isLock) {
                listOf(18)
            } else {
                // In single-tab mode an unlocked state falls back to the full five-id default, not
                // the compact list.
                defaultTabIds
            }
        } else {
            defaultValue
        }

        // Locked states take the cloud value from the entity's homePage parameter, and unlocked
        // ones from the toggle config. Either may be null, which keeps defaultValue.
        val tab =
            if (lockInfoEntity.isLock) {
                getHomePage()
            } else {
                AppToggleControl.getBottomTabsConfig()
            }
        L.e(
            "bottom_lock_config",
            "defaultValue:",
            defaultValue,
            ", cloudValue:",
            tab,
            ", isLock:",
            lockInfoEntity.isLock,
            "   ",
            lockInfoEntity
        )

        return parseTabIds(tab, defaultValue)
    }

    /**
     * 根据id获取位置
     * @param id Int
     * @return Int
     */
    fun getTabPosition(id: Int): Int {
        // Returns -1 when the id is not in the current tab list.
        return this.tabIds.indexOf(id) // id为tab枚举的唯一ID
    }

    /**
     * 获取对应位置的tab枚举类
     * @param position Int
     * @return MainBottomTabEnum?
     */
    private fun getTabEnumAtPosition(position: Int): MainBottomTabEnum? {
        // tabIds[position] throws when position is outside the current list.
        return MainBottomTabEnum.values().firstOrNull {
            it.id == tabIds[position]
        }
    }

    /**
     * 首页显示为“首页”
     */
    private fun setHomeTabTitle() {
        val tabView = getHomeTabView()
        val title: String =
            MyApp.getInstance().getString(VivoR.string.main_home)
        tabView.findViewById<TextView>(R.id.tv_main_tab).text = title
    }

    /**
     * 读取本地存储的配置
     * @return LockInfoEntity?
     */
    private fun loadLockInfo(): LockInfoEntity? {
        val lockInfoFile = File(
            File(StorageHelper.getRootDir()),
            "/Box/bottomLock.txt"
        )
        // Only a JSON syntax failure is caught below; a missing file goes through the null branch.
        val lockInfoString = FileHelper.readFile2String(lockInfoFile)
        try {
            return if (lockInfoString != null) {
                Gson().fromJson(
                    lockInfoString,
                    LockInfoEntity::class.java
                )

            } else {

                null
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 上报锁状态
     */
    private fun reportLockStatus() {

        // Debounce: each call cancels any pending report, so several changes within 10 seconds
        // produce one bottomLockResult event.
        handler.removeCallbacks(refreshRunnable)
        handler.postDelayed(refreshRunnable, 10000)

        L.d("bottom_lock", tabIds)
        // A hit value of 0 tries to attach configId from params. Blank params, a non-object or a
        // missing key all throw, and the catch then sends the same event without configId.
        if (lockInfoEntity.isHit == 0) {

            try {
                val configId = JsonParser
                    .parseString(lockInfoEntity.params)
                    .asJsonObject
                    .get("configId").asString

                Analytics
                    .kind(Events.bottomLockStatus())
                    .put("key", LockUtil.KEY_LOCK_BOTTOM_TABS)
                    .put("status", 0)
                    .put("configId", configId)
                    .put("tabs", tabIds)
                    .send()
            } catch (e: Exception) {
                L.e(
                    "bottom_lock",
                    "底栏配置获取configId出错，可能没有该参数"
                )
                Analytics
                    .kind(Events.bottomLockStatus())
                    .put("key", LockUtil.KEY_LOCK_BOTTOM_TABS)
                    .put("status", 0)
                    .put("tabs", tabIds)
                    .send()
            }


        } else {
            // Every other hit value, including the -1 placeholder, is reported as status 1.
            Analytics
                .kind(Events.bottomLockStatus())
                .put("key", LockUtil.KEY_LOCK_BOTTOM_TABS)
                .put("status", 1)
                .put("tabs", tabIds)
                .send()
        }

    }

    /**
     * Reads homePage from the params JSON. Any parse failure or missing key yields null, which
     * makes parseTabIds use the defaults.
     */
    fun getHomePage(): String? {

        return try {
            JsonParser
                .parseString(lockInfoEntity.params)
                .asJsonObject
                .get("homePage").asString
        } catch (e: Exception) {
            L.e(
                "bottom_lock",
                "底栏配置获取homePage出错，可能没有该参数"
            )
            e.printStackTrace()
            null
        }
    }

    /**
     * 初始化锁内容
     */
    fun initLockInfo() {
        // 尝试读取历史数据如果成功，直接使用存储的锁的信息并更新tabList
        val info = loadLockInfo()
        // When a stored entity exists, the LiveData observer below is never registered, so later
        // lock changes are not applied.
        if (info != null) {
            lockInfoEntity = info
            updateTabIds()
            return
        }

        // Placeholder until the observer delivers; it is in place before any code reads the
        // entity.
        lockInfoEntity = LockInfoEntity(
            isHit = -1
        )

        // 监听锁数据变化
        L.e("bottom_lock_config", "LockUtil.KEY_LOCK_BOTTOM_TABS：", LockUtil.KEY_LOCK_BOTTOM_TABS)
        // The observation follows lifecycleOwner, so callbacks stop when it is destroyed and
        // arrive on the main thread.
        LockController
            .getLiveDataByKey(LockUtil.KEY_LOCK_BOTTOM_TABS)
            .observe(lifecycleOwner, object : Observer<LockInfoEntity> {
                override fun onChanged(info: LockInfoEntity?) {
                    AnalyticsKeys.trackLockInfo(info)
                    // The tabs are recomputed only when updateLockInfo reports a change.
                    if (updateLockInfo(info)) {
                        updateTabIds()
                    }
                }
            })
    }

    /**
     * 更新锁的信息
     * @param info LockInfoEntity?
     * @return Boolean isChange
     */
    private fun updateLockInfo(info: LockInfoEntity?): Boolean {
        // Only key, isHit and params are compared; other fields changing alone do not count as an
        // update.
        if (info != null
            && info.key == lockInfoEntity.key
            && info.isHit == lockInfoEntity.isHit
            && info.params == lockInfoEntity.params
        ) {
            L.d("bottom_lock", "数据一样，不更新")
            return false
        }

        // A null value is replaced by a default entity with empty params. Its hit flag is 0 when
        // the channel setting key equals the configured package string, and 1 otherwise.
        if (info == null) {
            lockInfoEntity = if (
                ChannelUtil.getSettingKey("") ==
                LibApp.context.getString(VivoR.string.market_package)
            ) {
                LockInfoEntity(
                    LockUtil.KEY_LOCK_BOTTOM_TABS,
                    0,
                    "",
                    -1L
                )
            } else {
                LockInfoEntity(
                    LockUtil.KEY_LOCK_BOTTOM_TABS,
                    1,
                    "",
                    -1L
                )
            }
            L.d(
                "bottom_lock",
                "数据为null，取默认bean" + lockInfoEntity.toString()
            )
        } else {
            lockInfoEntity = info
            L.d(
                "bottom_lock",
                "正常更新锁区信息" + lockInfoEntity.toString()
            )
        }
        // Reached for every null input and every differing entity, so both count as a change.
        return true
    }

    /**
     * 判断并解析云控的底栏tab组合
     * @param cloudValue String?
     * @param defaultTabIds List<Int>
     * @return List<Int>
     */
    private fun parseTabIds(
        cloudValue: String?,
        defaultTabIds: List<Int>
    ): List<Int> {
        // Null or empty input keeps the defaults.
        if (TextUtils.isEmpty(cloudValue)) {
            return defaultTabIds
        }

        try {
            // 先把中文逗号替换成英文
            val cleanedJson: String = cloudValue!!.replace("，", ",")
            // 把逗号分隔数字用[ ]包围进行json解析
            val tabList: List<Int?> =
                Gson().fromJson<List<Int?>>(
                    "[$cleanedJson]",
                    object : TypeToken<List<Int?>>() {
                    }.type
                )

            // 过滤null的值，防止服务器传入非法数字，且保证一个都不为空否则使用默认
            val filteredTabs = tabList.filterNotNull()
            // Input that parses to no numbers, such as " ", falls back to the defaults.
            return if (filteredTabs.isNotEmpty()) filteredTabs else defaultTabIds
        } catch (e: JsonParseException) {
            // 异常则返回默认
            L.e(
                "bottom_lock",
                "底栏解析JSON错误，返回默认值"
            )
            e.printStackTrace()
            // Non-numeric text like "a" raises JsonSyntaxException, a JsonParseException, and
            // lands here.
            return defaultTabIds
        }
    }

    /**
     * 根据id获取tab枚举类
     * @param id Int
     * @return MainBottomTabEnum?
     */
    private fun getTabEnumById(id: Int): MainBottomTabEnum? {
        return MainBottomTabEnum.values().find { it.id == id }
    }

    /**
     * A null screen name always shows the bar. Otherwise the bar hides when the regex from
     * resources matches anywhere in the name.
     */
    override fun shouldHideTabs(screenName: String?): Boolean {
        if (screenName == null) {
            tabLayout.visibility = View.VISIBLE
            return false
        }


        val shouldHide = screenName
            .contains(
                Regex(LibApp.context.getString(VivoR.string.regex_detail_page))
            )

        return if (shouldHide) {
            tabLayout.visibility = View.GONE
            true
        } else {
            tabLayout.visibility = View.VISIBLE
            false
        }
    }

    /**
     * 创建TAB自定义View
     * @param tab MainBottomTabEnum
     */
    private fun createTabView(tab: MainBottomTabEnum): View {
        // Inflated without a parent; TabLayout attaches it when the view is set as the tab's
        // custom view.
        val view = LayoutInflater.from(LibApp.context)
            .inflate(VivoR.layout.item_main_tab, null, false)
        val title = LibApp.context.getString(tab.title)

        view.findViewById<TextView>(R.id.tv_main_tab).text = title

        if (TextStyleConfig.isLetterSpacingEnabled()) {
            view.findViewById<TextView>(R.id.tv_main_tab)
                .letterSpacing =
                LetterSpacingHelper.getLetterSpacing(LibApp.context)
        }

        view.findViewById<ImageView>(R.id.iv_main_tab)
            .setImageResource(tab.drawable.normalIcon())

        val index = AppToggleControl.getDefaultTabIndex()
        // Only the tab at the default index starts with the selected icon and color and sets the
        // bar background, matching the tab selected in rebuildTabs.
        if (tab.id == tabIds[index]) {
            view.findViewById<ImageView>(R.id.iv_main_tab)
                .setImageResource(
                    tab.drawable.selectedIcon()
                )
            view.findViewById<TextView>(R.id.tv_main_tab).setTextColor(
                MyApp.getInstance().resources.getColor(VivoR.color.orange_FF5000)
            )

            tabLayout.setBackgroundColor(tab.tabBgColor)
        }

        // Only this tab gets a badge, and each rebuild replaces the stored reference with the new
        // view's badge.
        if (tab == MainBottomTabEnum.TAB_COMMUNITY_TAB) {
            redDotBadge = RedDotBadgeView(LibApp.context)
                .bindTarget(view.findViewById(R.id.red_dot_view))
                .setBadgeGravity(49)
                .setBadgeOffset(15f, -4f, true)
                .setBadgeBackground(
                    LibApp.context.getDrawable(VivoR.drawable.bg_red_dot)
                )
                .setBadgePadding(5f, true)
                .setBadgeTextSize(11f, true)
                .setBadgeShadow(false)
        }

        return view
    }

    /**
     * Counts above 99 use 9f text instead of 11f, so 120 gets 9f and 42 gets 11f. Nothing happens
     * if no badge was created.
     */
    fun updateCommunityBadge(tab: MainBottomTabEnum, count: Int) {
        if (tab == MainBottomTabEnum.TAB_COMMUNITY_TAB) {
            L.d("comm_count 是社区tab，开始更新底栏：", count)
            if (count > 99) {
                redDotBadge?.setBadgeTextSize(9f, true)
                redDotBadge?.setBadgePadding(5f, true)
            } else {
                redDotBadge?.setBadgeTextSize(11f, true)
                redDotBadge?.setBadgePadding(5f, true)
            }
            redDotBadge?.setBadgeNumber(count)
        }
    }

    /**
     * 对底部tab独立做事件监听处理
     * @param tabEvent MainTabEvent
     */
    fun handleMainTabEvent(tabEvent: MainTabEvent) {

        // resolveTab gives a tab id; an id not shown gives -1 and is ignored, and TabLayout
        // follows the pager change.
        val position = getTabPosition(tabEvent.resolveTab())

        // 选中事件指定的tab
        if (position >= 0) viewPager.currentItem = position

    }

    /**
     * Restyles tabs as the selection changes and handles reselection. Home title changes depend on
     * homeRefreshPending.
     */
    private inner class TabSelectedListener : TabLayout.OnTabSelectedListener {
        // 在TabController类内部定义一个标志变量
        private var homeRefreshPending = false

        override fun onTabSelected(tab: TabLayout.Tab?) {
            L.d(
                "TabLayoutSelectedListener",
                "onTabSelected",
                tab?.position,
                fragments[tab?.position ?: 0]
            )

            if (tab == null) {
                return
            }

            // Looks up the enum through tabIds rather than the tab tag, then sends its event and
            // applies the selected color and icon.
            getTabEnumAtPosition(tab.position)?.let { tabItem ->

                Analytics
                    .kind(tabItem.kindEvent)
                    .send()

                tab.customView?.findViewById<TextView>(R.id.tv_main_tab)?.setTextColor(
                    MyApp.getInstance().resources.getColor(VivoR.color.orange_FF5000)
                )
                tab.customView?.findViewById<ImageView>(R.id.iv_main_tab)
                    ?.setImageResource(
                        tabItem.drawable.selectedIcon()
                    )

                // The listener hears only styles that differ from a default StatusBarStyle.
                if (tabItem.statusBar != MainBottomTabEnum.StatusBarStyle()) {
                    onTabChangeListener.onStatusBarChanged(tabItem.statusBar)
                }
                tabLayout.setBackgroundColor(tabItem.tabBgColor)


                // 判断当前的tab是游戏主页

                if (shouldRefreshHome(tab)) {
                    //首页显示为“返回游戏”
                    setBackGameTabTitle()
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            L.d(
                "TabLayoutSelectedListener",
                "onTabUnselected",
                tab?.position,
                fragments[tab?.position ?: 0]
            )

            if (tab != null) {
                // This return leaves onTabUnselected entirely, skipping the home title check
                // below.
                val tabItem = getTabEnumAtPosition(tab.position) ?: return

                tab.customView?.findViewById<TextView>(R.id.tv_main_tab)?.setTextColor(
                    MyApp.getInstance().resources.getColor(VivoR.color.gray_66)
                )
                tab.customView?.findViewById<ImageView>(R.id.iv_main_tab)
                    ?.setImageResource(
                        tabItem.drawable.normalIcon()
                    )
            }

            // 判断当前的tab是游戏主页
            if (shouldRefreshHome(tab)) {
                //首页显示为“首页”
                setHomeTabTitle()
            }

        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
            L.d(
                "TabLayoutSelectedListener",
                "onTabReselected",
                tab?.position,
                fragments[tab?.position ?: 0]
            )

            // Reselection reaches the fragment before any home-specific handling.
            dispatchFragmentTabSelected(tab)

            // 判断当前的tab是游戏主页
            if (shouldRefreshHome(tab)) {
                EventBus.getDefault().post(HomeTabReselectEvent())
                homeRefreshPending = false
                setHomeTabTitle()

            }

        }

        private fun shouldRefreshHome(tab: TabLayout.Tab?) =
            tab?.tag == MainBottomTabEnum.TAB_HOME && homeRefreshPending
    }

    private fun dispatchFragmentTabSelected(tab: TabLayout.Tab?) {

        if (tab == null) {
            return
        }
        val position = tab.position

        // Guards against positions outside the fragment list, for example during a rebuild.
        if (fragments.isEmpty() || position < 0 || position > fragments.lastIndex) {
            return
        }
        val fragment = fragments[position]
        if (fragment is TabReselectable) {
            fragment.onTabReselected()
        }

        if (fragment is ColumnTabReselectable) {
            // The column reselect runs only when the column mode equals 2.
            if (HomeColumnHelper.getColumnMode() == 2) {
                fragment.onColumnTabReselected()
            }
        }
    }

    fun getCurrentTabStatusBarStyle(): MainBottomTabEnum.StatusBarStyle? {
        // Uses the tag set in rebuildTabs. It returns null when no tab sits at the pager position
        // or the tag is not an enum.
        val tab = tabLayout.getTabAt(viewPager.currentItem)
        val statusBar =
            (tab?.tag as? MainBottomTabEnum)
                .apply {
                    L.e("nova-statusbar", "getCurrentTabStatusBarStyle:", this)
                }?.statusBar
        return statusBar
    }

    fun getHomeTabView(): View {
        // Throws when the home tab is absent (position -1) or has no custom view.
        return tabLayout.getTabAt(getTabPosition(MainBottomTabEnum.TAB_HOME.id))?.customView!!
    }
}
