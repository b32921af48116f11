/*
 * Builds a real MainActivity under Robolectric and checks how its TabController picks bottom tab
 * ids: first from a lock file, then by calling the private computeTabIds and parseTabIds through
 * reflection across lock, compact, single-tab and cloud-config cases. Tests change shared state
 * (MainKV flags and AppToggleControl's static cfg), so cfg is saved when the test object is
 * created and restored, with the flags, after each test. Every built activity is kept in
 * controllers so that start and restore can destroy it. waitFor idles the main looper up to 200
 * times with 50 ms sleeps, about 10 seconds, and returns false on timeout.
 */
package com.meta.box.main

import android.os.Looper
import android.view.View
import app.core.protocol.state.ProtocolState
import app.game.common.util.StorageHelper
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.meta.box.MainActivity
import com.meta.box.R
import com.meta.box.constant.AppToggleControl
import com.meta.box.constant.MainKV
import com.meta.common.room.bean.LockInfoEntity
import com.meta.lock.controller.LockController
import com.meta.lock.utils.LockUtil
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TabControllerTest {
    private val controllers = mutableListOf<ActivityController<MainActivity>>()
    /**
     * A static field, so get and set take null as the receiver.
     */
    private val cfg = AppToggleControl::class.java.getDeclaredField("cfg").apply { isAccessible = true }
    private val cfgBefore = cfg.get(null)
    private lateinit var tabs: TabLayout

    @After
    fun restore() {
        controllers.forEach { it.pause().stop().destroy() }
        MainKV.put("compact_mode", false)
        MainKV.put("single_tab_mode", false)
        cfg.set(null, cfgBefore)
    }

    private fun waitFor(cond: () -> Boolean): Boolean {
        repeat(200) { shadowOf(Looper.getMainLooper()).idle(); if (cond()) return true; Thread.sleep(50) }
        return false
    }

    private fun start(): TabController {
        ProtocolState.setAgreed()
        // Destroys any earlier activity first, so only one MainActivity is alive at a time.
        controllers.forEach { it.pause().stop().destroy() }.also { controllers.clear() }
        val a = Robolectric.buildActivity(MainActivity::class.java).also { controllers += it }.setup().get()
        tabs = a.findViewById(R.id.main_tab_layout)
        return MainActivity::class.java.getDeclaredField("tabController").apply { isAccessible = true }.get(a) as TabController
    }

    @Test
    fun tabIdRules() {
        // a lock file decides the tabs over the live lock
        val live = LockController.getLiveDataByKey(LockUtil.KEY_LOCK_BOTTOM_TABS)
        // The live lock must be loaded first, so the file is shown to win over an existing value.
        assertTrue(waitFor { live.value != null })
        val file = File(StorageHelper.getRootDir(), "Box/bottomLock.txt")
        file.parentFile!!.mkdirs()
        // homePage uses a full-width comma, which the parser accepts like an ASCII one, giving ids
        // 8 then 1.
        file.writeText("""{"key":"key_lock_bottom_tabs","isHit":1,"params":"{\"homePage\":\"8，1\"}"}""")
        var tc = start()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(2, 0, 1), listOf(tabs.tabCount, tc.getTabPosition(8), tc.getTabPosition(1)))
        file.delete()
        tc = start()
        // Without the file the live lock decides, asynchronously, hence the wait for three tabs 1,
        // 9, 8.
        assertTrue(waitFor { tabs.tabCount == 3 })
        assertEquals(listOf(0, 1, 2), listOf(1, 9, 8).map { tc.getTabPosition(it) })

        // layers: lock, then compact, then single-tab; the cloud list wins when it parses
        val entity = TabController::class.java.getDeclaredField("lockInfoEntity").apply { isAccessible = true }
        val compute = TabController::class.java.getDeclaredMethod("computeTabIds").apply { isAccessible = true }
        fun ids(hit: Int, params: String, compact: Boolean, single: Boolean): Any? {
            entity.set(tc, LockInfoEntity(LockUtil.KEY_LOCK_BOTTOM_TABS, hit, params))
            MainKV.put("compact_mode", compact)
            MainKV.put("single_tab_mode", single)
            return compute.invoke(tc)
        }
        // A hit lock whose params lack homePage gives [4, 3]; compact gives [14, 15, 16]; compact
        // with single-tab gives [18] and hides the tab layout.
        assertEquals(listOf(4, 3), ids(1, "{}", false, false))
        assertEquals(listOf(14, 15, 16), ids(1, "{}", true, false))
        assertEquals(View.VISIBLE, tabs.visibility)
        assertEquals(listOf(18), ids(1, "{}", true, true))
        assertEquals(View.GONE, tabs.visibility)
        // A homePage list in a hit lock wins over both flags, with either comma kind.
        assertEquals(listOf(1, 9, 2), ids(1, """{"homePage":"1，9,2"}""", true, true))
        assertTrue(waitFor { AppToggleControl.getBottomTabsConfig() != null })
        // With the lock not hit, the loaded cloud list [1, 9, 2, 8] is used even with single-tab
        // on.
        assertEquals(listOf(1, 9, 2, 8), ids(0, "", false, true))
        cfg.set(null, JsonObject())
        // With cfg an empty JsonObject, compact plus single-tab appends 17 to the cloud list;
        // compact alone does not.
        assertEquals(listOf(1, 9, 2, 8, 17), ids(0, "", true, true))
        assertEquals(listOf(1, 9, 2, 8), ids(0, "", true, false))

        val parse = TabController::class.java.getDeclaredMethod("parseTabIds", String::class.java, List::class.java)
            .apply { isAccessible = true }
        val d = listOf(7)
        // Only a parseable list gives ids; empty, null, letters, "null" and malformed "1]" all
        // return the default list d.
        assertEquals(listOf(listOf(3, 1), d, d, d, d, d), listOf("3，1", "", null, "a,b", "null", "1]").map { parse.invoke(tc, it, d) })
    }
}
