/*
 * Robolectric tests of MainActivity. They cover the tab labels, text colours and message badge,
 * and check that rebuilt tabs keep one page-change listener. They test how tab ids from intents
 * and MainTabEvent map to pages and when they are ignored, and the double back press that leaves
 * for the launcher. They also test the vest-game dialog offered on a permission result, with its
 * download and install, and study mode, which server toggles or the study page's exit button
 * clear. start() must run before the tab helpers because it sets tabs and pager, and every
 * activity it builds is destroyed after the test.
 */
package com.meta.box

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager
import app.core.protocol.state.ProtocolState
import app.core.ui.util.ViewInflater
import app.game.impl.gamelib.GameRecords
import app.game.impl.study.StudyModeActivity
import app.game.widget.badge.RedDotBadgeView
import com.google.android.material.tabs.TabLayout
import com.meta.box.constant.AppToggleControl
import com.meta.box.constant.MainKV
import com.meta.box.main.TabController
import com.meta.common.event.MainTabChange
import com.meta.common.event.MainTabEvent
import com.meta.community.tab.CommunityTabViewModel
import com.meta.home.setting.LoadApkUtil
import com.meta.vest.VestConfigData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.tools.growth.balljump.vivo.R as AppR

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val controllers = mutableListOf<ActivityController<MainActivity>>()
    private lateinit var tabs: TabLayout
    private lateinit var pager: ViewPager

    // a fresh bus per test: a main-thread post dropped by the looper reset at a test's end would block the old one
    @Before
    fun freshBus() = EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)

    @After
    fun destroy() = controllers.forEach { it.pause().stop().destroy() }

    private fun waitFor(cond: () -> Boolean): Boolean {
        repeat(200) { shadowOf(Looper.getMainLooper()).idle(); if (cond()) return true; Thread.sleep(50) }
        return false
    }

    /**
     * Agrees to the protocol before building the activity, then waits up to about ten seconds for
     * three tabs.
     */
    private fun start(intent: Intent = Intent()): MainActivity {
        ProtocolState.setAgreed()
        val a = Robolectric.buildActivity(MainActivity::class.java, intent).also { controllers += it }.setup().get()
        tabs = a.findViewById(R.id.main_tab_layout)
        pager = a.findViewById(R.id.main_view_pager)
        assertTrue(waitFor { tabs.tabCount == 3 })
        return a
    }

    /**
     * Text view inside a tab's custom view; the tabs must exist, or !! throws.
     */
    private fun tab(i: Int) = tabs.getTabAt(i)!!.customView!!.findViewById<TextView>(R.id.tv_main_tab)
    private fun colors() = (0..2).map { tab(it).currentTextColor }

    @Test
    fun mainScreenTabsSwitchingAndBadge() {
        // Tab id 8 maps to page 2, id 9 to page 1 and id 1 to page 0.
        start(Intent().putExtra("mainTabIndex", 8))
        assertEquals(listOf("Home", "Community", "Messages"), (0..2).map { tab(it).text.toString() })
        // Expected text colours: the selected tab uses the first and the other tabs use the
        // second.
        val (orange, gray) = 0xFFFF5000.toInt() to 0xFF666666.toInt()
        assertEquals(2, pager.currentItem)
        assertEquals(listOf(gray, gray, orange), colors())
        EventBus.getDefault().post(MainTabEvent(9))
        assertEquals(1, pager.currentItem)
        assertEquals(listOf(gray, orange, gray), colors())
        val badge = (tabs.getTabAt(2)!!.customView!!.findViewById<View>(R.id.red_dot_view).parent as ViewGroup).getChildAt(1) as RedDotBadgeView
        // The message badge shows the community unread count; the test waits for it because it
        // need not be set when start returns.
        assertTrue(waitFor { badge.visibility == View.VISIBLE && badge.text == CommunityTabViewModel.unreadCount.toString() })
    }

    /**
     * Counts the MainTabChange events it receives once registered on the bus.
     */
    class TabChanges { var n = 0; @Subscribe fun on(e: MainTabChange) { n++ } }

    @Test
    fun rebuiltTabsKeepOnePageListenerAndFindTheHomeTab() {
        // Reads the private tabController field by reflection.
        val tc = MainActivity::class.java.getDeclaredField("tabController").apply { isAccessible = true }.get(start()) as TabController
        tc.rebuildTabs()
        val changes = TabChanges().also { EventBus.getDefault().register(it) }
        pager.currentItem = 1
        // One page change gives exactly one event; a listener added again on rebuild would give
        // two.
        assertEquals(1, changes.n)
        assertSame(tabs.getTabAt(0)!!.customView, tc.getHomeTabView()) // home (id 1) is the first tab
    }

    @Test
    fun backTimingAndTabIndexBounds() {
        val a = start()
        a.parseTabIndex(Intent().putExtra("mainTabIndex", 9))
        assertEquals(1, pager.currentItem)
        a.parseTabIndex(Intent().putExtra("mainTabIndex", 2)) // id without a tab
        // An id without a tab, an intent without the extra and event id 17 all leave page 1 in
        // place.
        a.parseTabIndex(Intent())
        EventBus.getDefault().post(MainTabEvent(17))
        assertEquals(1, pager.currentItem)
        EventBus.getDefault().post(MainTabEvent(8))
        assertEquals(2, pager.currentItem)

        // Drains activities started earlier, so later checks see only what the back presses start.
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
        app.core.shared.result.ActivityResultHolder.setBackIntercept(false) // left by a community page of an earlier test
        // The first press only shows the goto_launcher toast.
        a.onBackPressed()
        assertEquals(a.getString(AppR.string.goto_launcher), ShadowToast.getTextOfLatestToast())
        // After 2.1 s the next press counts as a first press again: it shows a second toast, does
        // not finish and starts nothing. The press right after it finishes the activity and starts
        // a home intent.
        Thread.sleep(2100)
        a.onBackPressed()
        assertFalse(a.isFinishing)
        assertEquals(2, ShadowToast.shownToastCount())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        a.onBackPressed()
        assertTrue(a.isFinishing)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun permissionResultOffersTheVestGame() {
        val a = start()
        val app = RuntimeEnvironment.getApplication()
        // FileProvider caches the first test's filesDir; Robolectric gives each test a new one
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Drains earlier starts so that the first one seen is the installer.
        while (shadowOf(app).nextStartedActivity != null) Unit
        // Fakes a permission result for request code 1 with no permissions and returns the dialog
        // it shows.
        fun offer(): AlertDialog {
            a.onRequestPermissionsResult(1, arrayOf(), IntArray(0))
            return ShadowDialog.getLatestDialog() as AlertDialog
        }
        var dialog = offer()
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.startsWith("Ball Jump")) // as assets/vest_config.json names it
        // The negative button closes the dialog and starts nothing.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertNull(shadowOf(app).nextStartedActivity)
        dialog = offer()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick() // no APK yet: downloads it, then installs
        var installer: Intent? = null
        // Keeps the first intent started while waiting, which should be the installer.
        assertTrue(waitFor { shadowOf(app).nextStartedActivity?.also { installer = it } != null })
        assertEquals("application/vnd.android.package-archive", installer!!.type)
        assertTrue(LoadApkUtil.file("com.example.game.balljump")!!.isFile)
        // The game is recorded first among played games.
        assertEquals("com.example.game.balljump", GameRecords.list(GameRecords.PLAYED)[0].packageName)
        val configured = VestConfigData.config.getAppInfo()
        // Without configured app info no dialog appears; the info is put back because
        // VestConfigData.config is shared with later tests.
        VestConfigData.config.setAppInfo(null)
        val latest = ShadowDialog.getLatestDialog()
        a.onRequestPermissionsResult(1, arrayOf(), IntArray(0))
        assertSame(latest, ShadowDialog.getLatestDialog()) // no configured game, no dialog
        VestConfigData.config.setAppInfo(configured)
    }

    @Test
    fun studyModeKeepsTheServersFlagAndOnlyItsPageLeavesIt() {
        MainKV.put("study_mode", true)
        // Sets the flag locally, then refreshes the toggles, which overwrite it.
        AppToggleControl.refresh()
        assertTrue(waitFor { !MainKV.getBool("study_mode") }) // the server's toggles.studyMode is false
        // The mask layout, inflated on its own, has no exit button.
        assertNull(ViewInflater.inflate(AppR.layout.layout_studypark_mask).findViewById(R.id.tv_exit_study))
        MainKV.put("study_mode", true)
        val page = Robolectric.buildActivity(StudyModeActivity::class.java).setup().get()
        // The study page's exit button clears the flag and finishes the page.
        page.findViewById<View>(R.id.tv_exit_study).performClick()
        assertFalse(MainKV.getBool("study_mode"))
        assertTrue(page.isFinishing)
    }
}
