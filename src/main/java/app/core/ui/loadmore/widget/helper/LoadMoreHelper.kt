/*
 * Adds a paging footer to a MetaMultiTypeAdapter and asks the caller for the next page once the
 * list is scrolled to its last row. Each scroll posts checkLoad, which calls load only while the
 * helper is enabled and the status is Complete. load switches to Loading before running the
 * callback, so further scrolls do nothing until the caller reports loadComplete, loadEnd or
 * loadFail. The helper is also the adapter's footer: loadMoreView draws it, and it is redrawn on
 * each status change.
 */
package app.core.ui.loadmore.widget.helper

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.meta.widget.recyclerview.MetaViewHolder
import com.meta.widget.recyclerview.multitype.MetaMultiTypeAdapter

/** Paging footer for a [MetaMultiTypeAdapter]: calls back once when the last row shows. */
class LoadMoreHelper(private val recyclerView: RecyclerView, private val adapter: MetaMultiTypeAdapter) :
    MetaMultiTypeAdapter.Footer {
    private var onLoadMore: (() -> Unit)? = null
    private var enabled = false
    private var status = LoadMoreStatus.Complete
    private var loadMoreView: BaseLoadMoreView = SimpleLoadMoreView()

    /**
     * Posting runs the check on a later main-thread pass rather than inside the scroll callback.
     */
    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                rv.post { checkLoad() }
            }
        })
    }

    fun setOnLoadMore(block: () -> Unit) { onLoadMore = block }

    /**
     * Enabling or disabling attaches or detaches the footer, which changes the row count by one,
     * so the whole adapter is refreshed.
     */
    fun setLoadMoreEnabled(enable: Boolean) {
        enabled = enable
        adapter.footer = if (enable) this else null
        adapter.notifyDataSetChanged()
    }

    /**
     * The new view is used only by footer holders created after this call.
     */
    fun setLoadMoreView(view: BaseLoadMoreView) { loadMoreView = view }

    fun startLoading() = update(LoadMoreStatus.Complete)
    fun loadComplete() = update(LoadMoreStatus.Complete)
    fun loadEnd() = update(LoadMoreStatus.End)
    fun loadFail() = update(LoadMoreStatus.Fail)

    private fun checkLoad() {
        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // Only a LinearLayoutManager or a subclass is checked; any other layout manager returns
        // early. A load fires once the last visible position reaches adapter.itemCount - 1.
        if (enabled && status == LoadMoreStatus.Complete && lm.findLastVisibleItemPosition() >= adapter.itemCount - 1) load()
    }

    private fun load() {
        // The status becomes Loading before the callback runs, so a scroll during the request
        // cannot start a second load.
        update(LoadMoreStatus.Loading)
        onLoadMore?.invoke()
    }

    private fun update(s: LoadMoreStatus) {
        status = s
        // The footer row sits at index items.size, just after the data rows; for example, with 20
        // items it is position 20. Nothing is notified while the footer is detached.
        if (adapter.footer === this) adapter.notifyItemChanged(adapter.items.size)
    }

    override fun create(parent: ViewGroup) = MetaViewHolder(loadMoreView.getRootView(parent)).also {
        // Tapping the footer retries only after a failure; in any other status the tap does
        // nothing.
        it.itemView.setOnClickListener { if (status == LoadMoreStatus.Fail) load() }
    }

    /**
     * loadMoreView draws the footer for the current status, with items.size passed as its
     * position.
     */
    override fun bind(holder: MetaViewHolder) = loadMoreView.convert(holder, adapter.items.size, status)
}
