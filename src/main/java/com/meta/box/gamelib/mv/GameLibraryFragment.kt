/*
 * Shows a game library page as one list. Its rows are a header space, a row of recently used apps,
 * a category row, and a 4-column grid of recommended games, each rendered by its own binder
 * through MetaMultiTypeAdapter. The grid starts as placeholders from buildItems, and each view
 * model LiveData result replaces its rows in place. The shared items list is found by row type and
 * followed by a matching notify call. Per-item exposure maps are filled on attach, sent on detach
 * or pause, and re-timed on resume; registerAdapterType must run before setupRecyclerView, because
 * it assigns adapter.
 */
package com.meta.box.gamelib.mv

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.analytics.event.recommend.RecommendEvents
import app.core.common.event.RefreshEvent
import app.core.common.page.LibraryPage
import app.core.common.pair.PairUtils
import app.core.common.resid.ResIdParams
import app.core.config.app.settings.AppConfig
import app.core.feature.analytics.keys.AnalyticsKeys
import app.module.recommend.adapter.FeedCategoryBinder
import app.module.recommend.adapter.FeedUsedBinder
import app.module.recommend.adapter.FootSpaceBinder
import app.module.recommend.adapter.LoadingSpaceBinder
import app.module.recommend.adapter.RecommendGameAdapter
import app.core.report.RecommendReport
import app.core.ui.loadmore.widget.helper.LoadMoreHelper
import com.baoyz.widget.PullRefreshLayout
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.meta.analytics.Analytics
import com.meta.box.R
import com.meta.box.constant.AppToggleControl
import com.meta.box.gamelib.mv.bean.CollectBean
import com.meta.box.gamelib.mv.bean.FeedItemUsed
import com.meta.box.gamelib.mv.bean.FootHomeSpace
import com.meta.box.gamelib.mv.bean.NewHomeCategory
import com.meta.box.gamelib.mv.bean.NewHomeSpace
import com.meta.box.gamelib.mv.view.PullRefreshCustomDrawable
import com.meta.common.base.BaseKtFragment
import com.meta.common.ext.gone
import com.meta.common.ext.visible
import com.meta.common.record.ResIdBean
import com.meta.common.utils.DisplayUtil
import com.meta.home.recommend.bean.RecommendGamesEntity.DataBeanX.DataBean
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.getImpl
import com.meta.router.interfaces.business.gamedetail.IGameDetailModule
import com.meta.router.interfaces.business.youthslimit.IYouthsLimitApi
import com.meta.widget.recyclerview.multitype.MetaMultiTypeAdapter
import lib.event.bus.EventBusUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GameLibraryFragment : BaseKtFragment(), LibraryPage {

    private lateinit var viewModel: GameLibraryViewModel
    private lateinit var adapter: MetaMultiTypeAdapter
    private var loadMoreHelper: LoadMoreHelper? = null
    /**
     * Last app list from the view model, kept so the used-apps row can be restored when the youths
     * limit turns off.
     */
    private var appList: ArrayList<MetaAppInfo>? = null
    private var refreshing: Boolean = false
    /**
     * The same list instance backs the adapter, so every mutation here must be followed by a
     * notify call.
     */
    private val items = ArrayList<Any>()
    /**
     * Keyed by "adapterPos_gameId_packageName"; each value is the pending exposure payload for one
     * visible game row.
     */
    private var exposureMap = HashMap<String, HashMap<String, Any>>()
    private var gameType: Int = 8
    /**
     * first is the highest adapter position of an exposed recommended game since the last reset,
     * and second is that game's id; second is sent with each list request.
     */
    private val recPosition = PairUtils.create(-1, 0L)

    companion object {
        private const val TAG = "qov_recommend"
    }

    override fun getPageName(): String {
        return "Fragment:游戏库"
    }

    override fun getLayoutId(): Int {
        return com.tools.growth.balljump.vivo.R.layout.fragment_game_library
    }

    /**
     * Item types are registered and placeholders built before the recycler view gets the adapter.
     */
    override fun initView(root: View) {
        gameType = AppConfig.defaultGameType()
        val homeSpaceBinder = LoadingSpaceBinder(this)
        registerAdapterType(homeSpaceBinder)
        setupRefreshLayout(homeSpaceBinder)
        setupRecyclerView()

    }

    override fun initData() {
        requestData(refresh = true, refreshStatus = 0)
    }

    override fun onResume() {
        super.onResume()
        L.d(TAG, "onResume", exposureMap.size, exposureMap)
        // Items left visible across a pause had showTime zeroed by the flush, so their clock
        // restarts here.
        markShowTime()
    }

    override fun onPause() {
        super.onPause()
        L.d(TAG, "onPause", exposureMap.size, exposureMap)
        flushExposures()
    }

    override fun isLazyLoad(): Boolean {
        return false
    }

    /**
     * Sends every pending exposure before clearing, so rows shown before a new result still report
     * their show time.
     */
    private fun resetRecPosition() {
        recPosition.first = -1
        recPosition.second = 0L
        flushExposures()
        exposureMap.clear()
    }

    /**
     * Only entries whose showTime was zeroed or never set are restamped; live timestamps are kept.
     */
    private fun markShowTime() {
        if (exposureMap.isNotEmpty()) {
            val entries = exposureMap.values
            val now = System.currentTimeMillis()
            entries.forEach { map ->
                val time = map["showTime"] as Long?
                if (time == null || time == 0L) {
                    map["showTime"] = now
                }
            }
        }
    }

    private fun setupRefreshLayout(homeSpaceBinder: LoadingSpaceBinder) {
        val refreshLayout = requireView().findViewById<PullRefreshLayout>(R.id.mRefreshLayout)
        refreshLayout.setColorSchemeColors(
            com.tools.growth.balljump.vivo.R.color.gray_light_launch,
            com.tools.growth.balljump.vivo.R.color.gray_light_launch,
            com.tools.growth.balljump.vivo.R.color.gray_light_launch
        )
        refreshLayout.setColor(com.tools.growth.balljump.vivo.R.color.gray_light_launch)
        val customDrawable = PullRefreshCustomDrawable(refreshLayout.context, refreshLayout)
        customDrawable.setBinder(homeSpaceBinder)
        refreshLayout.setRefreshDrawable(customDrawable)
        // Pull-to-refresh requests with refresh = false and status 1, unlike initData and
        // onRefreshPage.
        refreshLayout.setOnRefreshListener {
            requestData(refresh = false, refreshStatus = 1)
        }
    }

    private fun isMultiColumn(): Boolean {
        return gameType > 1
    }

    private fun setupRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        val layoutManager = GridLayoutManager(context, 4)
        // Game rows take 1 of 4 spans, so four sit side by side; every other type, and any
        // out-of-range position, takes the full width of 4.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val adapterItems = adapter.items
                return if (position in 0 until adapterItems.size && adapterItems[position] is DataBean) 1 else 4
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBusUtil.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusUtil.getDefault().unregister(this)
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(GameLibraryViewModel::class.java)
        viewModel.appListLiveData.observe(viewLifecycleOwner) { list ->
            appList = list
            updateFeedItem(list)
        }
        viewModel.collectListLiveData.observe(viewLifecycleOwner) { list ->
            list?.let {
                updateCollectCategory(it)
            }
        }
        viewModel.recommendListLiveData.observe(viewLifecycleOwner) { list ->
            onGameItemsChanged(list)
        }
    }

    /**
     * The refresh spinner is stopped first, so a null or empty result still ends a
     * pull-to-refresh.
     */
    private fun onGameItemsChanged(list: List<DataBean>?) {
        requireView().findViewById<PullRefreshLayout>(R.id.mRefreshLayout).setRefreshing(false)
        if (list == null || list.isEmpty()) {
            return
        }
        if (items.isEmpty()) {
            return
        }
        // A new game list starts a new exposure session, and the next request sends 0 until a
        // recommended game is exposed.
        resetRecPosition()
        // With [space, feed, category, 32 placeholders], the 32 game rows are removed and 2 is
        // returned, so the list is inserted at 3, ahead of any footer. If no category row exists,
        // every game row is removed and nothing is inserted.
        val listGamePreIndex = findLastIndex(
            items,
            { it is DataBean },
            { it is NewHomeCategory }
        )
        if (listGamePreIndex != -1 && (listGamePreIndex + 1) <= items.size) {
            loadMoreHelper?.startLoading()
            items.addAll(listGamePreIndex + 1, list)
            initLoadMore()
        }
        adapter.notifyDataSetChanged()

    }

    /**
     * The helper and its observer are created once, on the first game result, and only in
     * multi-column mode; in single-column mode there is no paging.
     */
    private fun initLoadMore() {
        if (loadMoreHelper == null && isMultiColumn()) {
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
            loadMoreHelper = LoadMoreHelper(recyclerView, adapter)
            loadMoreHelper?.setOnLoadMore {
                viewModel.loadMore(gameType)
            }
            loadMoreHelper?.setLoadMoreEnabled(true)
            loadMoreHelper?.setLoadMoreView(AppConfig.loadMoreView())
            viewModel.loadMoreLiveData.observe(this) { pair ->
                val status = pair.first
                val list = pair.second
                // Complete and End both append the page at the end of items; End also tells the
                // helper to stop asking for more, and Fail only updates the helper's state.
                when (status) {
                    LoadMoreStatus.Complete -> {
                        loadMoreHelper?.loadComplete()
                        if (!list.isNullOrEmpty()) {
                            val size = items.size
                            items.addAll(list)
                            adapter.notifyItemRangeInserted(size, list.size)
                        }
                    }

                    LoadMoreStatus.End -> {
                        loadMoreHelper?.loadEnd()
                        if (!list.isNullOrEmpty()) {
                            val size = items.size
                            items.addAll(list)
                            adapter.notifyItemRangeInserted(size, list.size)
                        }
                    }

                    LoadMoreStatus.Fail -> {
                        loadMoreHelper?.loadFail()
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Replaces the category row, or, if none exists yet, inserts one after the last header or
     * used-apps row found before it.
     */
    private fun updateCollectCategory(list: List<CollectBean>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        if (items.isEmpty()) {
            return
        }
        var collectIndex = -1
        var feedIndex = -1
        // The scan stops at the first category row, so feedIndex is the last header or used-apps
        // row above it.
        for (i in 0 until items.size) {
            val item = items[i]
            if (item is NewHomeSpace || item is FeedItemUsed) {
                feedIndex = i
                continue
            } else if (item is NewHomeCategory) {
                collectIndex = i
                break
            }
        }
        if (collectIndex != -1) {
            items[collectIndex] = NewHomeCategory(list)
            adapter.notifyItemChanged(collectIndex)
        } else if (collectIndex == -1
            && feedIndex != -1
        ) {
            val insertIndex = feedIndex + 1
            // Insertion happens only when the new row would not land at the very end of items.
            if (insertIndex < items.size) {
                items.add(insertIndex, NewHomeCategory(list))
                adapter.notifyItemInserted(insertIndex)
            }
        }
    }

    /**
     * Removes, replaces or inserts the used-apps row; a null list is how refreshByLimitState asks
     * for removal.
     */
    private fun updateFeedItem(list: ArrayList<MetaAppInfo>?) {
        if (items.isEmpty()) {
            return
        }
        var feedIndex = -1
        var headerIndex = -1
        // headerIndex ends as the last header row before the first used-apps row, or the last
        // header overall if none exists.
        for (i in 0 until items.size) {
            val item = items[i]
            if (item is NewHomeSpace) {
                headerIndex = i
            } else if (item is FeedItemUsed) {
                feedIndex = i
                break
            }
        }
        if (list == null || list.isEmpty() || getImpl(IYouthsLimitApi::class.java).isLimitOpened()) {
            // no apps to show or youths limit is on: remove the feed item
            if (feedIndex != -1 && feedIndex < items.size) {
                items.removeAt(feedIndex)
                adapter.notifyItemRemoved(feedIndex)
            }
        } else if (feedIndex != -1) {
            items[feedIndex] = FeedItemUsed(list)
            adapter.notifyItemChanged(feedIndex)
        } else if (feedIndex == -1 && headerIndex != -1) {
            val index = headerIndex + 1
            if (index < items.size) {
                items.add(index, FeedItemUsed(list))
                adapter.notifyItemInserted(index)
            }
        }
    }

    /**
     * Walks [list] from the end, removing items matched by [removeIf] until an item matched by
     * [stopAt] is found; returns that item's index, or [defaultIndex] if none is found.
     */
    private fun findLastIndex(
        list: ArrayList<Any>?,
        removeIf: (Any) -> Boolean,
        stopAt: (Any) -> Boolean,
        defaultIndex: Int = -1
    ): Int {
        if (list == null || list.isEmpty()) {
            return defaultIndex
        }
        var index = defaultIndex
        // Walking backwards means removing index i leaves the indices still to visit unchanged.
        for (i in list.lastIndex downTo 0) {
            val item = list[i]
            if (stopAt(item)) {
                index = i
                break
            }
            if (removeIf(item)) {
                list.removeAt(i)
            }
        }
        return index
    }

    /**
     * 3701 is sent as the category id, matching the id used in exposure events.
     */
    private fun requestData(refresh: Boolean, refreshStatus: Int) {
        L.d("mirel_recGame", "refreshStatus=$refreshStatus", recPosition)
        viewModel.requestList(
            refresh,
            refreshStatus,
            recPosition.second,
            3701.toString(),
            gameType
        )
    }

    /**
     * Delivered on the main thread; it reloads without the refresh flag, unlike onRefreshPage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshEvent) {
        refreshByLimitState()
        requestData(refresh = false, refreshStatus = 0)
    }

    override fun onRefreshPage() {
        refreshByLimitState()
        requestData(refresh = true, refreshStatus = 0)
    }

    /**
     * With the limit on, items are reset to placeholders, the title shown and the used-apps row
     * dropped. With it off, the cached appList is put back and the title hidden.
     */
    private fun refreshByLimitState() {
        if (getImpl(IYouthsLimitApi::class.java).isLimitOpened()) {
            buildItems()
            val tvGameTitle = requireView().findViewById<TextView>(R.id.tv_game_title)
            tvGameTitle.visible()
            updateFeedItem(null)
            // buildItems changed the list directly, so the whole adapter must be redrawn.
            adapter.notifyDataSetChanged()
        } else {
            updateFeedItem(appList)
            val tvGameTitle = requireView().findViewById<TextView>(R.id.tv_game_title)
            tvGameTitle.gone()
        }
    }

    /**
     * buildItems runs first so the adapter wraps the populated items list that later updates
     * mutate.
     */
    private fun registerAdapterType(homeSpaceBinder: LoadingSpaceBinder) {
        buildItems()
        val adapter = MetaMultiTypeAdapter(items)
        adapter.register(NewHomeSpace::class.java, homeSpaceBinder)
        adapter.register(
            FeedItemUsed::class.java,
            FeedUsedBinder(this, FeedItemClickListener(this, homeSpaceBinder))
        )
        adapter.register(NewHomeCategory::class.java, FeedCategoryBinder(this))
        // Clicks are ignored once the activity is gone or finishing, so no detail page opens from
        // a dying screen.
        val gameBinder = RecommendGameAdapter(this) binderListener@{ item, adapterPos, resIdBean ->
            if (activity == null || requireActivity().isFinishing) {
                return@binderListener
            }
            // The item's own reqId wins when non-empty; otherwise the view model's current reqId
            // is used.
            resIdBean.setReqId(item.reqId?.takeIf { it.isNotEmpty() } ?: viewModel.reqId)
            resIdBean.setGameId(item.id.toString())
            RecommendReport.trackItemClick(
                viewModel.libra,
                viewModel.reqId,
                viewModel.reqCount,
                item.isRec,
                item.isSpec,
                item.id,
                item.packageName,
                adapterPos,
                resIdBean
            )
            val iGameModule = ModulesMgr.get(IGameDetailModule::class.java)
            // The detail page gets a MetaAppInfo copied field by field from the clicked game row.
            val metaAppInfo = MetaAppInfo().apply {
                gid = item.id
                packageName = item.packageName
                name = item.displayName
                iconUrl = item.iconUrl
                appDownCount = item.appDownCount
                versionName = item.appVersionName
                apkSize = item.fileSize
                descs = item.briefIntro
                cdnUrl = item.cdnUrl
            }
            iGameModule.gotoDetail(
                context, metaAppInfo,
                resIdBean
            )

            Analytics.kind(RecommendEvents.clickEvent())
                .put("adapterPos", adapterPos)
                .put("gameId", item.id)
                .put("gPackageName", item.packageName)
                .put("reqId", viewModel.reqId)
                .put("libra", viewModel.libra)
                .put("reqCount", viewModel.reqCount)
                .put("isSpec", item.isSpec)
                .put(ResIdParams.toMap(resIdBean))
                .send()
            Analytics.kind(AnalyticsKeys.pkgName())
                .put("gPkgName", item.packageName)
                .send()
        }
        // Fires each time a game row is attached; it refreshes the pending exposure for that row
        // and sends an immediate expose event.
        gameBinder.setAttachListener { item, adapterPos, resIdBean, gamePosition ->
            val key = "${adapterPos}_${item.id}_${item.packageName}"
            var map = exposureMap[key]
            // libra is written only when the map is first created; every other field is
            // overwritten on each attach.
            if (map == null) {
                map = HashMap()
                map["libra"] = viewModel.libra
                exposureMap[key] = map
            }
            map["reqId"] = viewModel.reqId
            map["reqCount"] = viewModel.reqCount
            map["isSpec"] = item.isSpec
            map["isRec"] = item.isRec
            // Re-attaching restarts the show clock, so the time sent covers only the latest
            // visible stretch.
            map["showTime"] = System.currentTimeMillis()
            map["adapterPos"] = adapterPos
            map["gameId"] = item.id
            map["gPackageName"] = item.packageName ?: ""
            val currentReqId = item.reqId?.takeIf { it.isNotEmpty() } ?: viewModel.reqId
            resIdBean.setReqId(currentReqId)
            resIdBean.setGameId(item.id.toString())
            map.putAll(ResIdParams.toMap(resIdBean))
            // Only recommended games with a positive id move recPosition, and only further down
            // the list. Exposures at positions 3, 7 and then 5 leave first at 7.
            if (item.isRec) {
                if (item.id > 0 && recPosition.first < adapterPos) {
                    recPosition.first = adapterPos
                    recPosition.second = item.id
                }
            }
            Analytics.kind(RecommendEvents.exposeEvent())
                .put(
                    ResIdParams.toMap(
                        ResIdBean.create()
                            .setCategoryID(3701)
                            .setParam1(gamePosition)
                            .setSource(item.isSpec)
                            .setGameId(item.id.toString())
                            .setReqId(currentReqId)
                    )
                )
                .send()
        }
        // Removing the entry before sending means a detached row is reported once and not again by
        // the next flush.
        gameBinder.setDetachListener { item, adapterPos ->
            if (exposureMap.isEmpty()) {
                return@setDetachListener
            }
            val key = "${adapterPos}_${item.id}_${item.packageName}"
            exposureMap.remove(key)?.apply {
                sendExposureAnalytics(this)
            }

        }
        adapter.register(DataBean::class.java, gameBinder)
        // The footer binder is registered only in single-column mode, matching buildItems, which
        // adds the footer only then.
        if (!isMultiColumn()) {
            adapter.register(FootHomeSpace::class.java, FootSpaceBinder(this))
        }
        this.adapter = adapter
    }

    /**
     * Entries are sent but kept, so rows still on screen are reported again after markShowTime
     * restamps them.
     */
    private fun flushExposures() {
        if (exposureMap.size > 0) {
            exposureMap.values.forEach {
                if (it.isNotEmpty()) {
                    sendExposureAnalytics(it)
                }
            }
        }
    }

    /**
     * showTime is turned from a start timestamp into a duration: a start of 1000 and a current
     * time of 4500 send 3500.
     */
    private fun sendExposureAnalytics(params: HashMap<String, Any>) {
        if (params.isEmpty()) {
            return
        }
        val time = params["showTime"]
        if (time is Long) {
            if (time > 0) {
                val showTimeDiff = System.currentTimeMillis() - time
                params["showTime"] = showTimeDiff
                L.d(TAG, "sendAnalytics", params)
                Analytics.kind(RecommendEvents.showEvent())
                    .put(params)
                    .send()
            }
            // Zeroing marks the entry as sent, so a later flush skips it until markShowTime or an
            // attach sets a new start.
            params["showTime"] = 0L
        }
    }

    /**
     * Builds the placeholder layout: a 48dp header, four empty used apps, a category row, 32 empty
     * game rows (8 grid rows of 4), and a 110dp footer in single-column mode only.
     */
    private fun buildItems() {
        items.clear()
        items.add(NewHomeSpace(DisplayUtil.dip2px(48f), true))
        val feedList = ArrayList<MetaAppInfo>(4)
        repeat(4) {
            feedList.add(MetaAppInfo())
        }
        items.add(FeedItemUsed(feedList))
        // The category row gets 8 tagged placeholder entries when the preloadGray toggle is on;
        // otherwise its list is empty.
        val categoryCount = if (AppToggleControl.preloadGray.isEnabled()) 8 else 0
        val collectList = ArrayList<CollectBean>(categoryCount)
        repeat(categoryCount) {
            val bean = CollectBean()
            bean.tag = "preload_gray_data"
            collectList.add(bean)
        }
        items.add(NewHomeCategory(collectList))
        val gamePlaceHolder = ArrayList<DataBean>(32)
        repeat(32) {
            gamePlaceHolder.add(DataBean())
        }
        items.addAll(gamePlaceHolder)
        if (!isMultiColumn()) {
            items.add(FootHomeSpace(DisplayUtil.dip2px(110f)))
        }
    }
}
