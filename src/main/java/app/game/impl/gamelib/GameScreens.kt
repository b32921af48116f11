/*
 * Plain, code-built screens for the game library. GameDetailActivity shows one game and drives its
 * download and launch through router modules, updating its button from OnPkgProgressEvent.
 * GameListActivity keeps a list of games beside their display labels and opens a tapped game's
 * detail; CategoryDetailActivity fills it from paged server calls, and MyGameActivity fills it
 * from GameRecords. toAppInfo converts server game entries into the MetaAppInfo that the other
 * modules take.
 */
package app.game.impl.gamelib

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.meta.box.gamelib.mv.GameLibraryViewModel.Companion.callback
import com.meta.box.gamelib.mv.bean.CollectBean
import com.meta.common.record.ResIdBean
import com.meta.home.recommend.bean.RecommendGamesEntity.DataBeanX.DataBean
import com.meta.net.http.HttpInitialize
import com.meta.net.http.core.HttpRequest
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.event.OnPkgProgressEvent
import com.meta.router.interfaces.business.download.IDownloadModule
import com.meta.router.interfaces.business.gamedetail.IGameDetailModule
import com.meta.router.interfaces.business.play.IPlayModule
import com.tools.growth.balljump.vivo.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** Game detail: the MetaAppInfo passed, with download, then play. */
class GameDetailActivity : Activity() {
    private lateinit var info: MetaAppInfo
    private lateinit var resId: ResIdBean
    private lateinit var button: Button
    private var downloaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is required: without a MetaAppInfo the cast throws, while the ResIdBean falls
        // back to a new instance.
        info = intent.getSerializableExtra(EXTRA_INFO) as MetaAppInfo
        resId = intent.getSerializableExtra(EXTRA_RES_ID) as? ResIdBean ?: ResIdBean.newInstance()
        val icon = ImageView(this)
        Glide.with(this).load(info.iconUrl).placeholder(R.drawable.app_icon_placeholder).error(R.drawable.app_icon_placeholder).into(icon)
        button = Button(this).apply { setText(R.string.game_detail_download); setOnClickListener { onButton() } }
        // 64 dp in pixels; for example, 176 at density 2.75.
        val size = (64 * resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(icon, LinearLayout.LayoutParams(size, size))
            // The name, then a meta line with the version, apkSize divided by 1024 and the
            // download count, then the description.
            listOf(info.name, getString(R.string.game_detail_meta, info.versionName ?: "", info.apkSize / 1024, info.appDownCount), info.descs)
                .forEach { addView(TextView(context).apply { text = it }) }
            addView(button)
        })
        // Registered here and unregistered in onDestroy, so progress events only reach a live
        // screen.
        EventBus.getDefault().register(this)
    }

    private fun onButton() {
        if (downloaded) {
            // Launching also records the game as played through launchCheckDBExist.
            ModulesMgr.get(IPlayModule::class.java).launchApp(this, info.packageName, resId, info.isVirtual) {}
            ModulesMgr.get(IDownloadModule::class.java).launchCheckDBExist(info)
        } else ModulesMgr.get(IDownloadModule::class.java).start(info, 1, false, resId, 0L, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: OnPkgProgressEvent) {
        if (e.pkgName != info.packageName) return
        // Only SUCCESS sets it, so a later LOADING or FAILURE event makes the button download
        // again.
        downloaded = e.status == OnPkgProgressEvent.DownloadStatus.SUCCESS
        // The percent comes from the download module's map, which is updated before each event is
        // posted.
        button.text = when (e.status) {
            OnPkgProgressEvent.DownloadStatus.SUCCESS -> getString(R.string.game_detail_play)
            OnPkgProgressEvent.DownloadStatus.FAILURE -> getString(R.string.game_detail_failed)
            else -> "${ModulesMgr.get(IDownloadModule::class.java).getDownloadInt(info.packageName)}%"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        const val EXTRA_INFO = "info"
        const val EXTRA_RES_ID = "resId"
    }
}

/** A titled list of games; a tap opens the game's detail. */
abstract class GameListActivity : Activity() {
    /**
     * Kept parallel to the adapter's labels, so a tapped position indexes the game directly.
     */
    private val games = ArrayList<MetaAppInfo>()
    private lateinit var adapter: ArrayAdapter<String>
    protected lateinit var header: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        header = TextView(this)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1)
        val list = ListView(this).apply {
            adapter = this@GameListActivity.adapter
            setOnItemClickListener { _, _, pos, _ -> ModulesMgr.get(IGameDetailModule::class.java).gotoDetail(this@GameListActivity, games[pos], resId()) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(header)
            addView(list)
        })
    }

    /**
     * Subclasses override this to pass their own ResIdBean to the detail screen.
     */
    open fun resId(): ResIdBean = ResIdBean.newInstance()

    /**
     * Replaces both lists together to keep their positions aligned.
     */
    protected fun show(list: List<Pair<MetaAppInfo, String>>) {
        games.clear()
        games.addAll(list.map { it.first })
        adapter.clear()
        adapter.addAll(list.map { it.second })
    }
}

/** All of a category's games from the server. */
class CategoryDetailActivity : GameListActivity() {
    private val api by lazy { HttpInitialize.createService(GameLibApi::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val classify = intent.getStringExtra(EXTRA_CLASSIFY)
        header.text = classify
        // Loads every category, then picks the first whose classify and tag match; a missing tag
        // extra matches an empty tag.
        HttpRequest.create(api.categories()).call(callback { env ->
            val category = env?.data?.firstOrNull { it.classify == classify && it.tag == (intent.getStringExtra(EXTRA_TAG) ?: "") }
            if (category != null) load(category) else header.setText(R.string.category_load_failed)
        })
    }

    /** Loads the category's pages from [got] games on, until the server's last page. */
    private fun load(category: CollectBean, got: List<DataBean> = emptyList()) {
        // The offset is the number of games already gathered; for example, 0, then 20 after a
        // 20-game page.
        HttpRequest.create(api.categoryGames(mapOf("categoryId" to category.id.toString(), "offset" to got.size.toString()))).call(callback { env ->
            val page = env?.takeIf { it.return_code == 200 }?.data
            val games = page?.data?.let { got + it }
            // A failure on any page shows the error and drops pages already loaded. The next page
            // is requested only while the server says more remain and this page added games, so an
            // empty page ends the loop.
            if (games == null) header.setText(R.string.category_load_failed)
            else if (!page.isEnd && games.size > got.size) load(category, games)
            else show(games.map { it.toAppInfo() to (it.displayName ?: "") })
        })
    }

    /**
     * Uses the ResIdBean passed by CategoryModuleImpl, else a new one.
     */
    override fun resId(): ResIdBean = intent.getSerializableExtra(EXTRA_RES_ID) as? ResIdBean ?: super.resId()

    companion object {
        const val EXTRA_CLASSIFY = "classify"
        const val EXTRA_TAG = "tag"
        const val EXTRA_RES_ID = "resId"
    }
}

/** Played and downloaded games recorded on this device. */
class MyGameActivity : GameListActivity() {
    /**
     * Refreshed on every resume, so games played or downloaded in the meantime appear on return.
     */
    override fun onResume() {
        super.onResume()
        header.setText(R.string.my_games_title)
        // Played games come first, then downloaded ones; a game in both records is listed twice.
        show(GameRecords.list(GameRecords.PLAYED).map { it to getString(R.string.my_games_played, it.name) } +
            GameRecords.list(GameRecords.DOWNLOADED).map { it to getString(R.string.my_games_downloaded, it.name) })
    }
}

/**
 * Copies a server game entry into MetaAppInfo; cdnUrl is what the download module fetches, and
 * packageName keys its progress.
 */
fun DataBean.toAppInfo() = MetaAppInfo().also {
    it.gid = id
    it.packageName = packageName
    it.name = displayName
    it.iconUrl = iconUrl
    it.appDownCount = appDownCount
    it.versionName = appVersionName
    it.apkSize = fileSize
    it.descs = briefIntro
    it.cdnUrl = cdnUrl
}
