/*
 * Robolectric test of IAppModule as ModulesMgr returns it, checked against a running MainActivity.
 * A red-dot count of 120 shows as 99+ on the third tab, and a crash flag is saved. The build time
 * matches the resource, and the default protocol params carry version 1. A boot-time report leaves
 * MyApp.appStartTime at 0.
 */
package app.game.impl

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.core.protocol.state.ProtocolState
import app.game.widget.badge.RedDotBadgeView
import com.google.android.material.tabs.TabLayout
import com.meta.box.MainActivity
import com.meta.box.MyApp
import com.meta.box.R
import com.meta.box.constant.MainKV
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.IAppModule
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.tools.growth.balljump.vivo.R as AppR

@RunWith(RobolectricTestRunner::class)
class AppModuleTest {
    /**
     * Returns false rather than failing, so each caller asserts; it makes up to 200 polls, 50 ms
     * apart.
     */
    private fun waitFor(cond: () -> Boolean): Boolean {
        repeat(200) { shadowOf(Looper.getMainLooper()).idle(); if (cond()) return true; Thread.sleep(50) }
        return false
    }

    @Test
    fun appModuleThroughModulesMgr() {
        val module = ModulesMgr.get(IAppModule::class.java)
        ProtocolState.setAgreed()
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        val tabs = c.get().findViewById<TabLayout>(R.id.main_tab_layout)
        assertTrue(waitFor { tabs.tabCount == 3 })
        val badge = (tabs.getTabAt(2)!!.customView!!.findViewById<View>(R.id.red_dot_view).parent as ViewGroup)
            .getChildAt(1) as RedDotBadgeView
        // The update is repeated on every poll until the badge shows the capped text.
        assertTrue(waitFor { module.updateBottomTabRedDot(120); badge.visibility == View.VISIBLE && badge.text == "99+" })
        shadowOf(Looper.getMainLooper()).idle() // leave no post pending at the test's end
        module.onHappenCrash(true)
        assertTrue(MainKV.getBool("crash_happened"))
        assertEquals(c.get().getString(AppR.string.build_time), module.buildTime())
        assertEquals(1, JSONObject(module.getProtocolDefaultConfigParams()).getInt("version"))
        module.reportBootTime(true, false, "null", "AppModuleTest")
        assertEquals(0L, MyApp.appStartTime)
        // Tears the activity down so it does not carry into later tests.
        c.pause().stop().destroy()
    }
}
