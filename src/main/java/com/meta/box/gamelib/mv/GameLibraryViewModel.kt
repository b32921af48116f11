/*
 * requestList fills three lists at once: recent played games from local records, categories, and
 * the first recommendation page. loadMore pages on from the lastId of the last good answer. Both
 * go through fetch, which counts requests and stores reqId, libra and the next lastId; the
 * categoryId and refreshStatus set by requestList are reused by later loadMore calls. The
 * callbacks assign LiveData.value, which Android allows only on the main thread.
 */
package com.meta.box.gamelib.mv

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.game.impl.gamelib.GameLibApi
import app.game.impl.gamelib.GameRecords
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.meta.box.gamelib.mv.bean.CollectBean
import com.meta.home.recommend.bean.RecommendGamesEntity
import com.meta.home.recommend.bean.RecommendGamesEntity.DataBeanX.DataBean
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.pojos.MetaAppInfo

class GameLibraryViewModel : ViewModel() {
    private val appList = MutableLiveData<ArrayList<MetaAppInfo>>()
    private val collectList = MutableLiveData<List<CollectBean>>()
    private val recommendList = MutableLiveData<List<DataBean>>()
    private val loadMore = MutableLiveData<Pair<LoadMoreStatus, List<DataBean>?>>()
    val appListLiveData: LiveData<ArrayList<MetaAppInfo>> = appList
    val collectListLiveData: LiveData<List<CollectBean>> = collectList
    val recommendListLiveData: LiveData<List<DataBean>> = recommendList
    val loadMoreLiveData: LiveData<Pair<LoadMoreStatus, List<DataBean>?>> = loadMore

    /**
     * Empty until a recommendation page succeeds; later failures keep the old values.
     */
    var reqId = ""
        private set
    var libra = ""
        private set
    /**
     * Counts recommendation requests since the last refresh, including failed ones.
     */
    var reqCount = 0
        private set
    private var categoryId = "3701"
    private var refreshStatus = 0
    /**
     * Zero until a page succeeds, so an early loadMore asks from lastId 0.
     */
    private var nextLastId = 0L
    /**
     * Drops loadMore calls while one is still in flight.
     */
    private var loadingMore = false
    private val api by lazy { HttpInitialize.createService(GameLibApi::class.java) }

    fun requestList(refresh: Boolean, refreshStatus: Int, lastRecId: Long, categoryId: String, gameType: Int) {
        // Set synchronously before any network call, with at most the first ten played records.
        appList.value = ArrayList(GameRecords.list(GameRecords.PLAYED).take(RECENT_COUNT))
        HttpRequest.create(api.categories()).call(callback { env ->
            env?.takeIf { it.return_code == 200 }?.data?.let { collectList.value = it }
        })
        // Reset before fetch increments it, so the first request after a refresh sends reqCount 1.
        if (refresh) reqCount = 0
        this.categoryId = categoryId
        this.refreshStatus = refreshStatus
        // A failed page clears the list instead of keeping stale items.
        fetch(lastRecId, gameType) { entity ->
            recommendList.value = entity?.data?.data ?: emptyList()
        }
    }

    fun loadMore(gameType: Int) {
        if (loadingMore) return
        loadingMore = true
        fetch(nextLastId, gameType) { entity ->
            loadingMore = false
            val page = entity?.data
            loadMore.value = when {
                page == null -> Pair(LoadMoreStatus.Fail, null)
                // An end flag and an empty page both mean End; the page's items, if any, still go
                // along.
                page.isEnd || page.data.isNullOrEmpty() -> Pair(LoadMoreStatus.End, page.data)
                else -> Pair(LoadMoreStatus.Complete, page.data)
            }
        }
    }

    /** Gives [done] the answer, or null on failure. */
    private fun fetch(lastId: Long, gameType: Int, done: (RecommendGamesEntity?) -> Unit) {
        reqCount++
        val params = mapOf(
            "categoryId" to categoryId, "lastId" to lastId.toString(), "reqCount" to reqCount.toString(),
            "refreshStatus" to refreshStatus.toString(), "gameType" to gameType.toString()
        )
        HttpRequest.create(api.recommend(params)).call(callback { entity ->
            val page = entity?.takeIf { it.return_code == 200 }?.data
            if (page != null) {
                reqId = page.reqId.orEmpty()
                libra = page.libra.orEmpty()
                nextLastId = page.lastId
            }
            // A non-200 code or missing data reaches done as null, the same as a transport
            // failure.
            done(if (page != null) entity else null)
        })
    }

    companion object {
        private const val RECENT_COUNT = 10

        /** A callback that gets the data, or null on failure. */
        fun <T> callback(block: (T?) -> Unit): OnRequestCallback<T> = object : OnRequestCallback<T> {
            override fun onSuccess(data: T) = block(data)
            override fun onFailed(e: HttpBaseException) = block(null)
        }
    }
}
