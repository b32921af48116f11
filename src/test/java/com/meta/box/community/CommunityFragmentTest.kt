/*
 * Tests CommunityFragment, the web page shown under MainActivity's community tab. They check the
 * loading layer, the nativeLogin() script run after loads and logins, the title bar and post
 * button per URL, the error layer, the file chooser, back navigation and the login gate for
 * guests. Before each test, openCommunityTab polls until the tab and an attached fragment exist,
 * selects the tab, and turns on Robolectric's successful-load callbacks so loads drive the
 * fragment's real web clients. Navigation history is pushed by the test itself through load and
 * loaded. logins() counts LoginActivity starts by draining the application's started-activity
 * queue, so each call sees only new starts.
 */
package com.meta.box.community

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.meta.box.MainActivity
import com.meta.box.main.MainBottomTabEnum
import com.meta.login.LoginActivity
import com.meta.login.LoginStore
import com.meta.pojos.event.LoginResultEvent
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.web.webview.MetaWebView
import com.tools.growth.balljump.vivo.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CommunityFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val base = "https://community.example"
    private val home = "$base/index.php"
    private lateinit var main: ActivityController<MainActivity>
    private lateinit var f: CommunityFragment
    private lateinit var web: MetaWebView
    /**
     * Getters read through the shadow every time, because web is replaced when the fragment's view
     * is recreated.
     */
    private val chrome get() = shadowOf(web).webChromeClient
    private val client get() = shadowOf(web).webViewClient

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun v(id: Int): View = f.requireView().findViewById(id)
    private fun shown(id: Int) = v(id).visibility == View.VISIBLE
    private fun title() = (v(R.id.tv_community_top) as TextView).text.toString()
    private fun tabsShown() = main.get().findViewById<View>(R.id.main_tab_layout).visibility == View.VISIBLE
    /**
     * Imitates a navigation: the URL goes to the fragment's own client, then loaded() records
     * whatever the view last loaded.
     */
    private fun load(url: String) { client.shouldOverrideUrlLoading(web, url); loaded() }
    /**
     * History is kept by the test, so each load is pushed here to keep web.url and back navigation
     * in step with it.
     */
    private fun loaded() { shadowOf(web).pushEntryToHistory(shadowOf(web).lastLoadedUrl); idle() }
    /**
     * Ten rounds of 50 ms sleep and idle, about 500 ms, give asynchronous login starts time to
     * appear. Every drained LoginActivity intent adds one to the count.
     */
    private fun logins(): Int {
        var n = 0
        repeat(10) {
            Thread.sleep(50); idle()
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { if (it.component?.className == LoginActivity::class.java.name) n++ }
        }
        return n
    }

    @Before
    fun openCommunityTab() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Up to 100 tries, 100 ms apart, because the tabs and the fragment appear only after
        // asynchronous setup.
        for (i in 0 until 100) {
            idle()
            val tabs = main.get().findViewById<TabLayout>(R.id.main_tab_layout)
            val tab = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.firstOrNull { it.tag == MainBottomTabEnum.TAB_COMMUNITY }
            // A listener and a view are required so the fragment is fully attached before the test
            // uses it.
            val c = main.get().supportFragmentManager.fragments.filterIsInstance<CommunityFragment>().firstOrNull { it.getListener() != null && it.view != null }
            if (tab != null && c != null) { tab.select(); f = c; break }
            Thread.sleep(100)
        }
        idle()
        web = f.getWebView()!!
        // from here loads succeed like a real page's, calling the clients (history is the test's)
        shadowOf(web).performSuccessfulPageLoadClientCallbacks()
        // Seeds history with the home page, which web.url reports after the back steps below.
        shadowOf(web).pushEntryToHistory(home)
    }

    @After
    fun close() { main.pause().stop().destroy() }

    @Test
    fun communityPageJob() {
        // A guest session, so opening the post page triggers the login gate.
        ModulesMgr.get(ILoginModule::class.java).guestLogin()
        val sw = shadowOf(web)
        assertEquals(home, sw.lastLoadedUrl)
        // Progress below 100 shows the loading layer; reaching 100 hides it and runs
        // nativeLogin().
        chrome.onProgressChanged(web, 30)
        assertTrue(shown(R.id.lln_community_loading))
        chrome.onProgressChanged(web, 100); idle()
        assertFalse(shown(R.id.lln_community_loading))
        assertEquals("nativeLogin()", sw.lastEvaluatedJavascript)
        // Sets a marker script so the check below can show that a second 100% progress on the same
        // page does not run nativeLogin() again.
        web.evaluateJavascript("0", null)
        chrome.onProgressChanged(web, 100); idle()
        assertEquals("0", sw.lastEvaluatedJavascript)
        // A successful login result runs nativeLogin() again.
        EventBus.getDefault().post(LoginResultEvent(true, "ok")); idle()
        assertEquals("nativeLogin()", sw.lastEvaluatedJavascript)
        // post button -> post page: guest is sent to login; back still a guest -> steps back
        v(R.id.lln_community_post).performClick(); loaded()
        assertEquals(1, logins())
        assertFalse(shown(R.id.lln_community_post))
        // Returning from login while still a guest steps the view back to home.
        main.pause().resume()
        assertEquals(home, web.url)
        // A vid topic shows the post-detail title and hides the main tabs.
        load("$base/topic.php?vid=7")
        assertEquals(app.getString(R.string.post_detail), title())
        assertFalse(tabsShown())
        // The back icon steps back; the 100% progress completes the page so tabs and post button
        // return.
        v(R.id.iv_community_back).performClick()
        chrome.onProgressChanged(web, 100)
        assertEquals(home, web.url)
        assertTrue(tabsShown() && shown(R.id.lln_community_post))
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. A failed script URL leaves the error layer
        // hidden, while a failed page URL shows it.
        client.onReceivedError(web, -2, "down", "http://cdn.example/a.js")
        assertFalse(shown(R.id.lln_community_error))
        client.onReceivedError(web, -2, "down", home)
        assertTrue(shown(R.id.lln_community_error))
        // Tapping the error layer reloads once, and the next page start hides the layer again.
        v(R.id.lln_community_error).performClick()
        assertEquals(1, sw.reloadInvocations)
        client.onPageStarted(web, home, null)
        assertFalse(shown(R.id.lln_community_error))
        var picked: Array<Uri>? = null
        // The chooser starts an activity for result from MainActivity; replying RESULT_OK with a
        // data Uri must hand exactly that Uri to the callback.
        chrome.onShowFileChooser(web, ValueCallback { picked = it }, null)
        val uri = Uri.parse("content://media/external/1")
        shadowOf(main.get()).receiveResult(shadowOf(main.get()).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        idle()
        assertArrayEquals(arrayOf(uri), picked)
        load("$base/topic.php?tid=3")
        // The system back on a topic page goes back in web history instead of leaving the screen.
        main.get().onBackPressed(); idle()
        assertEquals(home, web.url)
    }

    @Test
    fun urlRulesAndLoginGate() {
        // A phone login, so none of the table's URLs starts the login screen, as asserted after
        // the loop.
        LoginStore.finish(app, LoginStore.PHONE)
        val topic = app.getString(R.string.topic); val post = app.getString(R.string.post)
        // url, error layer shown (community url), title bar text or null, post button
        listOf(
            arrayOf("$home?page=2", true, null, true),
            arrayOf("$base/topic.php?vid=9", true, app.getString(R.string.post_detail), false),
            arrayOf("$base/topic.php?tid=3&x=1", true, topic, false),
            arrayOf("$base/topic.php?mod=post&tid=27", true, post, false),
            arrayOf("$base/reply.php?tid=3", true, post, false),
            arrayOf("$base/forum.php", false, null, false),
            arrayOf("", false, null, false)
        ).forEach { (url, err, t, btn) ->
            client.onPageStarted(web, home, null)
            // Each row first restarts at home, then reports a failure for its URL. The layer shows
            // only for rows marked true, so forum.php on the same host and the empty URL leave it
            // hidden.
            client.onReceivedError(web, -2, "down", url as String)
            assertEquals(url, err, shown(R.id.lln_community_error))
            f.onUrlChanged(url)
            // null stands for a hidden title bar.
            assertEquals(url, t, if (shown(R.id.lln_community_top)) title() else null)
            assertEquals(url, btn, shown(R.id.lln_community_post))
        }
        assertEquals(0, logins())
        // As a guest, two login-gated URLs in a row still start the login screen only once.
        ModulesMgr.get(ILoginModule::class.java).guestLogin()
        f.onUrlChanged("$base/reply.php?tid=3")
        f.onUrlChanged("$base/topic.php?mod=post&tid=27")
        assertEquals(1, logins())
        main.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) // the 300 ms window runs on the main thread
        // After returning still as a guest and letting the window pass, another reply URL starts
        // no second login.
        f.onUrlChanged("$base/reply.php?tid=4")
        assertEquals(1, logins())
    }

    @Test
    fun recreatedViewStepsBackOnePagePerBack() {
        val fm = main.get().supportFragmentManager
        // Detaching and attaching recreates the fragment's view and with it a new web view, which
        // is read again below.
        fm.beginTransaction().detach(f).commitNow()
        fm.beginTransaction().attach(f).commitNow()
        web = f.getWebView()!!
        listOf(home, "$base/topic.php?tid=3", "$base/topic.php?vid=7").forEach { shadowOf(web).pushEntryToHistory(it) }
        // With three pages in history, one back must land on the previous topic, not jump to home.
        f.onUrlChanged("$base/topic.php?vid=7")
        main.get().onBackPressed(); idle()
        assertEquals("$base/topic.php?tid=3", web.url)
    }
}
