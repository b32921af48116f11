/*
 * Tests the game-library tab of MainActivity. They cover placeholder rows while offline,
 * pull-to-refresh and paging to the end, clicks into the detail, category and my-games screens,
 * and how LiveData posts reorder rows and set grid columns. They also cover exposure and show-time
 * analytics lines written to the log, per-game download progress, and FootSpaceBinder on its own.
 * Connectivity is toggled by swapping the saved active network info for null through the shadow
 * ConnectivityManager, and open() records played games before building the activity. Rows are
 * found through the outer RecyclerView's adapter items, and nested RecyclerViews are found by the
 * class of item they render. await idles and sleeps until a condition holds, because data arrives
 * from the network and background threads.
 */
package com.meta.box.gamelib.mv

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.event.RefreshEvent
import app.game.impl.gamelib.CategoryDetailActivity
import app.game.impl.gamelib.GameDetailActivity
import app.game.impl.gamelib.GameRecords
import app.game.impl.gamelib.MyGameActivity
import app.module.recommend.adapter.FootSpaceBinder
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.meta.box.MainActivity
import com.meta.box.gamelib.mv.adapter.FeedItemUsedAdapter
import com.meta.box.gamelib.mv.bean.CollectBean
import com.meta.box.gamelib.mv.bean.FeedItemUsed
import com.meta.box.gamelib.mv.bean.FootHomeSpace
import com.meta.box.gamelib.mv.bean.NewHomeCategory
import com.meta.box.gamelib.mv.bean.NewHomeSpace
import com.meta.common.record.ResIdBean
import com.meta.home.recommend.bean.RecommendGamesEntity.DataBeanX.DataBean
import com.meta.net.http.core.HttpCore
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.event.OnPkgProgressEvent
import com.meta.router.interfaces.business.download.IDownloadModule
import com.meta.widget.recyclerview.MetaViewHolder
import com.meta.widget.recyclerview.multitype.MetaMultiTypeAdapter
import com.tools.growth.balljump.vivo.R
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameLibraryFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val cm = app.getSystemService(ConnectivityManager::class.java)
    /**
     * Saved when the test instance is created so net(true) can restore the original network info.
     */
    private val online = cm.activeNetworkInfo
    private lateinit var ctl: ActivityController<MainActivity>
    /**
     * single() fails unless exactly one such fragment is attached.
     */
    private val glf get() = ctl.get().supportFragmentManager.fragments.filterIsInstance<GameLibraryFragment>().single()
    private val rv get() = glf.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
    private val items get() = (rv.adapter as MetaMultiTypeAdapter).items
    /**
     * Game ids in adapter order; placeholder game rows carry id 0.
     */
    private val games get() = items.filterIsInstance<DataBean>().map { it.id }
    private val vm get() = ViewModelProvider(glf).get(GameLibraryViewModel::class.java)

    /**
     * idleFor advances the main looper's clock, so delayed posts within ms (100 by default) also
     * run.
     */
    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Up to 151 rounds of check, 50 ms sleep and 100 ms of looper time. A final assert makes a
     * timeout fail the test.
     */
    private fun await(until: () -> Boolean) {
        for (i in 0..150) { if (until()) return; Thread.sleep(50); idle() }
        assertTrue(until())
    }
    private fun net(on: Boolean) = shadowOf(cm).setActiveNetworkInfo(if (on) online else null)
    private fun open(vararg played: String) {
        // Added in reverse so that, as the assertions expect, the first argument is listed first.
        played.reversed().forEach { p -> GameRecords.put(GameRecords.PLAYED, MetaAppInfo().apply { packageName = p; name = p }) }
        ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
    }
    @After
    fun close() { if (::ctl.isInitialized) ctl.pause().stop().destroy() }
    /**
     * Null when the row is off screen and has no holder.
     */
    private fun row(i: Int) = rv.findViewHolderForAdapterPosition(i) as MetaViewHolder?
    private fun inner(cls: Class<*>) = row(items.indexOfFirst { cls.isInstance(it) })!!.getView<RecyclerView>(R.id.recycler_view)
    /**
     * The caller must pass a value of the LiveData's element type; idle lets the observers run.
     */
    private fun <T> post(live: Any, v: T) { @Suppress("UNCHECKED_CAST") (live as MutableLiveData<T>).value = v; idle() }
    /**
     * Scrolling to the last row triggers load-more until all 13 games, 1001 to 1013, are listed.
     */
    private fun toEnd() = await { rv.scrollToPosition(rv.adapter!!.itemCount - 1); games.size == 13 }
    // the main screen asks for its permissions 3 s after it resumes; the clicks here start other screens
    private fun started(): Intent? { idle(); return generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" } }
    /**
     * Depth-first collection of every view of the class, v itself included.
     */
    private fun <T : View> all(v: View, c: Class<T>): List<T> =
        (if (c.isInstance(v)) listOf(c.cast(v)!!) else emptyList()) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it), c) } } ?: emptyList())
    /**
     * Each screen checked here holds exactly one ListView; its adapter gives the listed rows.
     */
    private fun list(a: Activity) = all(a.window.decorView, ListView::class.java).single().adapter

    @Test
    fun tabShowsPlaceholdersThenRefreshesAndPagesToTheEnd() {
        // Offline from the start, so the first screen shows only local placeholders.
        net(false)
        open("p1", "p2")
        assertEquals(listOf(NewHomeSpace::class, FeedItemUsed::class, NewHomeCategory::class), items.take(3).map { it::class })
        // 32 placeholder game rows, each with id 0.
        assertEquals(List(32) { 0L }, games)
        assertEquals(listOf("p1", "p2"), (items[1] as FeedItemUsed).list.map { it.packageName })
        // The category grid stays hidden until categories load.
        assertEquals(View.GONE, inner(NewHomeCategory::class.java).visibility)
        val spinner = row(0)!!.getView<View>(R.id.avi)
        assertEquals(View.GONE, spinner.visibility)
        net(true)
        val layout = glf.requireView().findViewById<View>(R.id.mRefreshLayout)
        // A synthesised drag from y 10 to 900 at x 100 pulls the refresh layout down far enough to
        // start a refresh, shown by the spinner.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 80f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)
            .forEach { (a, y) -> layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 100f, y, 0)) }
        assertEquals(View.VISIBLE, spinner.visibility)
        // the first page arrives online; the load more after it then fails offline
        vm.recommendListLiveData.observeForever { if (it.isNotEmpty()) net(false) }
        // The first page holds ten games, 1001 to 1010.
        await { games == (1001L..1010L).toList() }
        assertEquals(View.GONE, spinner.visibility)
        // The load-more footer sits after the last item, at position items.size.
        val footer = { rv.scrollToPosition(items.size); row(items.size) }
        await { footer()?.let { SimpleLoadMoreView().getLoadFailView(it).visibility == View.VISIBLE } == true }
        net(true)
        // Tapping the failed footer retries. With the network back, three more games arrive and
        // the footer switches to its end view.
        footer()!!.itemView.performClick()
        await { games == (1001L..1013L).toList() && footer()?.let { SimpleLoadMoreView().getLoadEndView(it).visibility == View.VISIBLE } == true }
        rv.scrollToPosition(0)
        idle()
        val cats = inner(NewHomeCategory::class.java)
        assertEquals(View.VISIBLE, cats.visibility)
        // Eight loaded categories are laid out in 4 columns.
        assertEquals(4, (cats.layoutManager as GridLayoutManager).spanCount)
        assertEquals(8, cats.adapter!!.itemCount)
    }

    @Test
    fun clicksOpenDetailCategoryAndMyGamesScreens() {
        open("com.example.game.skyracer")
        // Waits for the first game and all 8 category cells.
        await { games.firstOrNull() == 1001L && inner(NewHomeCategory::class.java).childCount == 8 }
        // Drains anything started during setup so the clicks below read only their own starts.
        while (started() != null) Unit
        for (n in 1..2) {
            // Rows 0 to 2 are the space, played list and category rows, so rows 3 and 4 are the
            // first two games. Their res id param1 is expected to equal n, the 1-based game
            // position.
            row(2 + n)!!.itemView.performClick()
            val intent = started()!!
            assertEquals(GameDetailActivity::class.java.name, intent.component!!.className)
            assertEquals(n, (intent.getSerializableExtra(GameDetailActivity.EXTRA_RES_ID) as ResIdBean).param1)
            if (n == 1) {
                val detail = Robolectric.buildActivity(GameDetailActivity::class.java, intent).setup().get().window.decorView
                val texts = all(detail, TextView::class.java).map { it.text.toString() }
                assertTrue(texts.toString(), texts.containsAll(listOf("Ball Jump", "Ball Jump: a small casual game.")))
                // downloaded, not installed: Play opens the installer
                val button = all(detail, Button::class.java).single().apply { performClick() }
                // After the first click the button is expected to change to the play label.
                await { button.text == app.getString(R.string.game_detail_play) }
                // FileProvider caches the first test's filesDir; Robolectric gives each test a new one
                (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
                button.performClick()
                // The installer intent is recognised by the APK MIME type.
                assertEquals("application/vnd.android.package-archive", started()!!.type)
            }
            idle(600)
        }
        // Cells are keyed by label; the click goes to each label's parent view.
        val cells = all(inner(NewHomeCategory::class.java), TextView::class.java).associateBy { it.text.toString() }
        for (c in listOf("Visual novels", "Top charts", "Try and earn", "More", "Activity centre")) {
            (cells[c]!!.parent as View).performClick()
            // These five cells start no screen in this setup; the label is the failure message.
            assertNull(c, started())
        }
        // the server pages by 2 here: the category still lists all five
        val paged = HttpCore.client(HttpCore.HttpType.Default).newBuilder().addInterceptor { c ->
            c.proceed(c.request().newBuilder().url(c.request().url.newBuilder().addQueryParameter("pageSize", "2").build()).build())
        }.build()
        HttpCore.register(HttpCore.HttpType.Default, HttpCore.retrofit(HttpCore.HttpType.Default).newBuilder().client(paged).build(), paged, null)
        (cells["Casual"]!!.parent as View).performClick()
        val cat = Robolectric.buildActivity(CategoryDetailActivity::class.java, started()!!).setup().get()
        // Five entries at two per page need three requests (2 + 2 + 1) before the list is
        // complete.
        await { list(cat).count == 5 }
        assertEquals("Ball Jump", list(cat).getItem(0))
        // The download area of the played-games row opens MyGameActivity.
        row(1)!!.getView<View>(R.id.rl_download).performClick()
        val intent = started()!!
        assertEquals(MyGameActivity::class.java.name, intent.component!!.className)
        val my = Robolectric.buildActivity(MyGameActivity::class.java, intent).setup().get()
        // The played list starts with Ball Jump, launched during this test, then the game recorded
        // in open().
        assertEquals(listOf("Ball Jump (played)", "com.example.game.skyracer (played)"), (0..1).map { list(my).getItem(it) })
    }

    @Test
    fun listRulesKeepRowOrderAndColumns() {
        open("a")
        // Pages to the end first so the posts below replace a fully loaded list.
        toEnd()
        // Posted games replace the game rows and follow the three header rows, at index 3.
        post(vm.recommendListLiveData, listOf(DataBean().apply { id = 7 }, DataBean().apply { id = 8 }))
        assertEquals(listOf(7L, 8L), games)
        assertEquals(3, items.indexOfFirst { it is DataBean })
        // An empty list is ignored and the previous games stay.
        post(vm.recommendListLiveData, emptyList<DataBean>())
        assertEquals(listOf(7L, 8L), games)
        val info = { p: String -> arrayListOf(MetaAppInfo().apply { packageName = p }) }
        post(vm.appListLiveData, info("x"))
        assertEquals("x", (items[1] as FeedItemUsed).list.single().packageName)
        // An empty played list removes that row so the categories move up to index 1; a non-empty
        // list brings the row back.
        post(vm.appListLiveData, arrayListOf<MetaAppInfo>())
        assertTrue(items[1] is NewHomeCategory)
        post(vm.appListLiveData, info("y"))
        assertEquals("y", (items[1] as FeedItemUsed).list.single().packageName)
        post(vm.collectListLiveData, List(9) { CollectBean().apply { classify = "c$it" } })
        post(vm.collectListLiveData, emptyList<CollectBean>())
        // The empty post was ignored and nine categories remain, which get 5 columns where eight
        // got 4.
        assertEquals(9, (items[2] as NewHomeCategory).list.size)
        assertEquals(5, (inner(NewHomeCategory::class.java).layoutManager as GridLayoutManager).spanCount)
        val title = glf.requireView().findViewById<View>(R.id.tv_game_title)
        // the youth-limit switch as the setting screen outside this app keeps it
        fun limit(on: Boolean) { app.getSharedPreferences("youths_limit", 0).edit().putBoolean("opened", on).commit(); EventBus.getDefault().post(RefreshEvent()) }
        // With the limit on, the refresh drops the played row and shows the title.
        limit(true)
        await { games.firstOrNull() == 1001L }
        assertTrue(items.none { it is FeedItemUsed })
        assertEquals(View.VISIBLE, title.visibility)
        limit(false)
        await { items[1] is FeedItemUsed }
        assertEquals(View.GONE, title.visibility)
    }

    @Test
    @Config(qualifiers = "w320dp-h240dp")
    fun exposureSendsShowTimesOnPauseAndDetach() {
        open()
        toEnd()
        idle()
        // Analytics lines are logged under the tag "Analytics" as JSON with a kind and params.
        fun sent(kind: String) = ShadowLog.getLogsForTag("Analytics").map { JSONObject(it.msg) }
            .filter { it.getString("kind") == kind }.map { it.getJSONObject("params") }
        // gameId minus 1000 is expected to equal param1, the 1-based position; for example gameId
        // 1003 must report param1 3.
        val shown = sent("recommend_game_expose").map { it.getString("gameId").toLong() - 1000 to it.getString("param1").toLong() }
        assertTrue(shown.toString(), shown.isNotEmpty() && shown.all { it.first == it.second })
        ShadowLog.clear()
        // 700 ms of wall-clock time pass before the pause, so every visible game must report a
        // showTime of at least 700.
        Thread.sleep(700)
        ctl.pause()
        val first = sent("recommend_game_show_time")
        assertTrue(first.toString(), first.isNotEmpty() && first.all { it.getString("showTime").toLong() >= 700 })
        ShadowLog.clear()
        // An immediate resume and pause reports the same games with times under 700, so the timer
        // restarts on resume.
        ctl.resume()
        ctl.pause()
        val second = sent("recommend_game_show_time").map { it.getString("showTime").toLong() }
        assertTrue(second.toString(), second.size == first.size && second.all { it < 700 })
        ctl.resume()
        ShadowLog.clear()
        // Scrolling back to the top detaches the games shown at the end, and those same games
        // report their show times.
        rv.scrollToPosition(0)
        idle()
        assertEquals(first.map { it.getString("gameId") }.toSet(), sent("recommend_game_show_time").map { it.getString("gameId") }.toSet())
        ShadowLog.clear()
        // With no game rows left on screen, a pause reports nothing.
        ctl.pause()
        assertEquals(0, sent("recommend_game_show_time").size)
    }

    @Test
    fun downloadProgressRedrawsOnlyThatGamesRing() {
        open("com.example.game.roadrunner", "com.example.game.towerstack")
        await { inner(FeedItemUsed::class.java).childCount >= 2 }
        val used = inner(FeedItemUsed::class.java)
        val changed = ArrayList<Int>()
        // Records the start of each range changed in the played-games list.
        used.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(start: Int, count: Int, payload: Any?) { changed += start }
        })
        // Progress for an unrelated package must change no row.
        EventBus.getDefault().post(OnPkgProgressEvent("other", OnPkgProgressEvent.DownloadStatus.LOADING, null, 50))
        val info = (used.adapter as FeedItemUsedAdapter).data[1]
        // Gives the second played game a download URL and starts its download through the download
        // module.
        info.cdnUrl = "http://cdn.metabox.example/files/apk/com.example.game.towerstack.apk"
        ModulesMgr.get(IDownloadModule::class.java).start(info, 1, false, null, 0L, true)
        // Reads the private progress field of the ring view by reflection.
        val ring = { i: Int -> used.getChildAt(i).findViewById<View>(R.id.circle_progress).let { v -> v.javaClass.getDeclaredField("progress").also { it.isAccessible = true }.getInt(v) } }
        await { ring(1) == 100 }
        assertEquals(0, ring(0))
        // Only position 1, the downloading game, is redrawn.
        assertEquals(setOf(1), changed.toSet())
    }

    @Test
    fun footSpaceBinderSetsHeightOnlyWhenValid() {
        val b = FootSpaceBinder(Fragment())
        // Inflated with a FrameLayout parent so the item view gets layout params that binding can
        // change.
        val h = MetaViewHolder(LayoutInflater.from(app).inflate(b.layoutId, android.widget.FrameLayout(app), false))
        // Height 50 with the text and background flags gives a 50 px row, visible footer text and
        // a white background.
        b.bind(h, FootHomeSpace(50, true, true))
        assertEquals(50, h.itemView.layoutParams.height)
        assertEquals(View.VISIBLE, h.getView<View>(R.id.footer_text).visibility)
        assertEquals(android.graphics.Color.WHITE, (h.itemView.background as ColorDrawable).color)
        // -1 leaves the height at 50 and hides the footer text.
        b.bind(h, FootHomeSpace(-1))
        assertEquals(50, h.itemView.layoutParams.height)
        assertEquals(View.GONE, h.getView<View>(R.id.footer_text).visibility)
        val bare = MetaViewHolder(LayoutInflater.from(app).inflate(b.layoutId, null))
        // Inflated without a parent the view has no layout params, so binding creates them:
        // MATCH_PARENT width and a height of -2, which equals WRAP_CONTENT.
        b.bind(bare, FootHomeSpace(-2))
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT to -2, bare.itemView.layoutParams.let { it.width to it.height })
    }
}
