/*
 * Robolectric tests of SplashActivity's routing. They cover the agreement dialog on first launch,
 * the countdown and tap paths of ad types 1 and 2 read from splash_config in MMKV, deep links
 * carrying funId, and the direct path taken when a MainActivity is already alive. Started screens
 * are taken one at a time from the shadow application's queue. waitFor idles the main looper and
 * sleeps between checks, because config loads and routing land on it asynchronously. Each case
 * builds its splash through splash(), which stores the agreement flag, open count and ad config
 * before setup.
 */
package com.meta.box

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.core.protocol.state.ProtocolState
import com.google.android.material.tabs.TabLayout
import com.meta.common.utils.ActivityManager
import com.tencent.mmkv.MMKV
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * A getter rather than a stored value, so each access reads the Application that Robolectric
     * set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * ActivityManager keeps a static set of live activities that outlives a test. Clearing it
     * stops activities from an earlier test from counting as alive, which would send the splash
     * straight to the main screen.
     */
    @Before
    fun clearAliveActivities() = (ActivityManager::class.java.getDeclaredField("alive").apply { isAccessible = true }
        .get(ActivityManager) as MutableSet<*>).clear()

    /**
     * Runs up to 200 rounds of idle, check and 50 ms sleep, about 10 s. It returns false instead
     * of failing, so each caller picks its own assertion.
     */
    private fun waitFor(cond: () -> Boolean): Boolean {
        repeat(200) { looper.idle(); if (cond()) return true; Thread.sleep(50) }
        return false
    }

    /**
     * nextStartedActivity removes the intent from the queue, so successive calls see successive
     * starts; peekNextStartedActivity is used where nothing may have started yet.
     */
    private fun nextStarted(): Intent? {
        var i: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { i = it } != null }
        return i
    }

    private fun started() = nextStarted()?.component?.className

    /**
     * jumpUrl is pasted into the JSON unescaped. The type 1 checks expect a 4-second countdown
     * although showSeconds is stored as 30.
     */
    private fun splash(adType: Int, jumpUrl: String = "", data: Uri? = null, opens: Int = 5): ActivityController<SplashActivity> {
        Thread.sleep(300) // let a config refresh started by the previous splash land first
        ProtocolState.setAgreed()
        MMKV.defaultMMKV().putInt("open_times", opens).putString("splash_config",
            """{"adType":$adType,"iconUrl":"http://cdn.metabox.example/files/icon/s.png","jumpUrl":"$jumpUrl","showSeconds":30}""")
        // ACTION_MAIN with an optional data Uri serves both as a launcher start and as a deep
        // link.
        return Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN, data)).setup()
    }

    @Test
    fun firstLaunchShowsAgreementThenOpensMain() {
        // Uses the real launch intent and skips setAgreed, so the agreement dialog is expected.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Nothing may start before the user accepts.
        assertNull(shadowOf(app).peekNextStartedActivity())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(MainActivity::class.java.name, started())
        assertTrue(ProtocolState.isAgreed())
        // No ad is shown on a first launch, so the skip label stays hidden.
        assertNotEquals(View.VISIBLE, splash.findViewById<View>(R.id.tv_ad_skip).visibility)
        // The splash finishes shortly after starting the main screen; 100 ms of looper time lets
        // that happen.
        looper.idleFor(Duration.ofMillis(100))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun launchPathRules() {
        val main = MainActivity::class.java.name
        // ad type 1: skip label counts 4..1, main screen after the fourth second
        var c = splash(1)
        val skip = c.get().findViewById<TextView>(R.id.tv_ad_skip)
        // The last character of the skip label is the remaining second; reading it once per
        // simulated second gives "4321".
        val labels = StringBuilder(skip.text.takeLast(1))
        repeat(3) { looper.idleFor(Duration.ofSeconds(1)); labels.append(skip.text.takeLast(1)) }
        assertEquals("4321", labels.toString())
        // After three seconds nothing has started yet, so the main screen comes only at the end of
        // the fourth.
        assertNull(shadowOf(app).peekNextStartedActivity())
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(main, started())
        // skip goes at once; the image goes to main, then to its jump URL
        splash(1).get().findViewById<View>(R.id.tv_ad_skip).performClick()
        assertEquals(main, started())
        splash(1, "/login/login").get().findViewById<View>(R.id.im_meta_splash_ad).performClick()
        // Both screens must start, but their order is not asserted, hence the set comparison.
        assertEquals(setOf(main, "com.meta.login.LoginActivity"), setOf(started(), started()))
        // ad type 2: the ad's close goes to main; a click waits for the return
        c = splash(2)
        // The test treats child 1 of the ad's second child group as the ad's close control, and
        // child 0 as the ad itself.
        fun ad(c: ActivityController<SplashActivity>) = c.get().findViewById<FrameLayout>(R.id.splash_container).getChildAt(0) as ViewGroup
        looper.idle()
        (ad(c).getChildAt(1) as ViewGroup).getChildAt(1).performClick()
        assertEquals(main, started())
        c = splash(2)
        looper.idle()
        ad(c).getChildAt(0).performClick()
        // Six seconds with no start shows that a click on the ad holds the splash until the user
        // returns.
        looper.idleFor(Duration.ofSeconds(6))
        assertNull(shadowOf(app).peekNextStartedActivity())
        // Pause then resume imitates coming back from the ad's target.
        c.pause().resume()
        assertEquals(main, started())
        // numeric funId goes to DeepLinkRouter and the splash closes; non-numeric falls through to main
        c = splash(0, data = Uri.parse("metaapp://233xyx?funId=1&url=http://web.metabox.example/a"), opens = 1)
        // The funId=1 link forwards its url parameter as the data of the started intent.
        assertEquals("http://web.metabox.example/a", nextStarted()!!.dataString)
        // The splash finishes asynchronously after routing, so this is polled instead of asserted
        // once.
        assertTrue(waitFor { c.get().isFinishing })
        splash(0, data = Uri.parse("metaapp://233xyx?funId=abc"), opens = 1)
        assertEquals(main, started())
        // a link's numbers go along as ints; a link without funId reaches its page through the main screen
        // ARouter inits once per JVM and keeps the first test's Application; point it at this test's
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
        splash(0, data = Uri.parse("metaapp://233xyx?funId=3&mainTabIndex=8"), opens = 1)
        // -1 as the default tells a missing extra apart; reading 8 proves the query value was
        // passed as an int, not a string.
        assertEquals(8, nextStarted()!!.getIntExtra("mainTabIndex", -1))
        splash(0, data = Uri.parse("metaapp://233xyx/login/login?from=x"), opens = 1)
        // The intent the splash started is fed to a real MainActivity, which is expected to open
        // the login page within 700 ms.
        val linked = Robolectric.buildActivity(MainActivity::class.java, nextStarted()).setup()
        looper.idleFor(Duration.ofMillis(700))
        assertEquals("com.meta.login.LoginActivity", started())
        linked.pause().stop().destroy()
        // MainActivity already alive: straight to it, no ad
        val alive = Robolectric.buildActivity(MainActivity::class.java).setup()
        c = splash(1)
        assertEquals(main, started())
        assertNotEquals(View.VISIBLE, c.get().findViewById<View>(R.id.tv_ad_skip).visibility)
        assertTrue(waitFor { alive.get().findViewById<TabLayout>(R.id.main_tab_layout).tabCount > 0 }) // lock info delivered
        // Destroys the extra main screen so it does not stay registered as alive.
        alive.pause().stop().destroy()
    }
}
