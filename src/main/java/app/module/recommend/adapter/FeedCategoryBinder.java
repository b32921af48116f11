/*
 * Binds a NewHomeCategory feed row whose content is a nested RecyclerView grid of category items.
 * setupView configures the inner list once per holder. bindItem reuses the grid layout manager and
 * adapter already attached to a recycled holder, replacing only the data, and then sends a
 * category analytics event.
 */
package app.module.recommend.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meta.analytics.Analytics;
import com.meta.box.gamelib.mv.adapter.FeedItemCategoryAdapter;
import com.meta.box.gamelib.mv.bean.NewHomeCategory;
import com.meta.widget.recyclerview.MetaViewHolder;
import com.tools.growth.balljump.vivo.R;

import org.jetbrains.annotations.NotNull;

import app.game.impl.common.AnalyticsKeys;
import app.game.lib.list.binder.BaseBinder;

public class FeedCategoryBinder extends BaseBinder<NewHomeCategory> {


    public FeedCategoryBinder(@NotNull Fragment fragment) {
        super(fragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.feed_item_categories;
    }


    @Override
    public void setupView(@NotNull MetaViewHolder holder) {
        super.setupView(holder);
        RecyclerView rv = holder.getView(R.id.recycler_view);
        // Nested scrolling is switched off so the outer feed handles scrolling. Fixed size tells
        // the inner list that data changes do not resize it.
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
    }

    @Override
    public void bindItem(@NotNull MetaViewHolder holder, NewHomeCategory data) {
        RecyclerView rv = holder.getView(R.id.recycler_view);
        // An empty list hides the grid and returns before any layout manager or adapter work, and
        // before the analytics event is sent.
        if (data.list.isEmpty()) {
            rv.setVisibility(View.GONE);
            return;
        }
        rv.setVisibility(View.VISIBLE);
        GridLayoutManager mLayoutManager;
        if (rv.getLayoutManager() instanceof GridLayoutManager) {
            mLayoutManager = (GridLayoutManager) rv.getLayoutManager();
        } else {
            mLayoutManager = new GridLayoutManager(holder.getContext(), 4);
            rv.setLayoutManager(mLayoutManager);
        }
        // The column count follows the item count. Nine or more items give 5 columns, so 10 items
        // fill two rows of 5. Eight or fewer give 4, so 8 items fill two rows of 4.
        if (data.list.size() > 8) {
            mLayoutManager.setSpanCount(5);
        } else {
            mLayoutManager.setSpanCount(4);
        }
        // A recycled holder already carries the adapter, so only its data is swapped; a fresh
        // holder gets a new adapter.
        if (rv.getAdapter() instanceof FeedItemCategoryAdapter) {
            FeedItemCategoryAdapter mAdapter = (FeedItemCategoryAdapter) rv.getAdapter();
            mAdapter.setNewData(data.list);
        } else {
            FeedItemCategoryAdapter mAdapter = new FeedItemCategoryAdapter(getContext(), R.layout.item_feed_category, data.list);
            rv.setAdapter(mAdapter);
        }

        // Sent on every bind of a non-empty row, so the event repeats each time the row is
        // rebound.
        Analytics.kind(AnalyticsKeys.INSTANCE.getCategory()).send();
    }
}
