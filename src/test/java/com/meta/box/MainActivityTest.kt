package com.meta.box

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.core.protocol.state.ProtocolState
import app.game.widget.badge.RedDotBadgeView
import com.google.android.material.tabs.TabLayout
import com.meta.common.event.MainTabEvent
import com.meta.community.tab.CommunityTabViewModel
import org.greenrobot.eventbus.EventBus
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

    private fun start(intent: Intent = Intent()): MainActivity {
        ProtocolState.setAgreed()
        val a = Robolectric.buildActivity(MainActivity::class.java, intent).also { controllers += it }.setup().get()
        tabs = a.findViewById(R.id.main_tab_layout)
        pager = a.findViewById(R.id.main_view_pager)
        assertTrue(waitFor { tabs.tabCount == 3 })
        return a
    }

    private fun tab(i: Int) = tabs.getTabAt(i)!!.customView!!.findViewById<TextView>(R.id.tv_main_tab)
    private fun colors() = (0..2).map { tab(it).currentTextColor }

    @Test
    fun mainScreenTabsSwitchingAndBadge() {
        start(Intent().putExtra("mainTabIndex", 8))
        assertEquals(listOf("Home", "Community", "Messages"), (0..2).map { tab(it).text.toString() })
        val (orange, gray) = 0xFFFF5000.toInt() to 0xFF666666.toInt()
        assertEquals(2, pager.currentItem)
        assertEquals(listOf(gray, gray, orange), colors())
        EventBus.getDefault().post(MainTabEvent(9))
        assertEquals(1, pager.currentItem)
        assertEquals(listOf(gray, orange, gray), colors())
        val badge = (tabs.getTabAt(2)!!.customView!!.findViewById<View>(R.id.red_dot_view).parent as ViewGroup).getChildAt(1) as RedDotBadgeView
        assertTrue(waitFor { badge.visibility == View.VISIBLE && badge.text == CommunityTabViewModel.unreadCount.toString() })
    }

    @Test
    fun backTimingAndTabIndexBounds() {
        val a = start()
        a.parseTabIndex(Intent().putExtra("mainTabIndex", 9))
        assertEquals(1, pager.currentItem)
        a.parseTabIndex(Intent().putExtra("mainTabIndex", 2)) // id without a tab
        a.parseTabIndex(Intent())
        EventBus.getDefault().post(MainTabEvent(17))
        assertEquals(1, pager.currentItem)
        EventBus.getDefault().post(MainTabEvent(8))
        assertEquals(2, pager.currentItem)

        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
        app.core.shared.result.ActivityResultHolder.setBackIntercept(false) // left by a community page of an earlier test
        a.onBackPressed()
        assertEquals(a.getString(AppR.string.goto_launcher), ShadowToast.getTextOfLatestToast())
        Thread.sleep(2100)
        a.onBackPressed()
        assertFalse(a.isFinishing)
        assertEquals(2, ShadowToast.shownToastCount())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        a.onBackPressed()
        assertTrue(a.isFinishing)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }
}

