/*
 * Binds a feed row that holds a nested list of FeedItemUsed entries plus a download button.
 * bindList reuses or creates the FeedItemUsedAdapter, then bindAdapter wires item clicks to
 * onItemClick and the download button to a user page or a my-game page. It also picks the download
 * icon from DownloadState. A blank footer sized like one item is added once per adapter.
 */
package app.module.recommend.adapter;

import android.widget.LinearLayout;

import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.meta.analytics.Analytics;
import com.meta.box.gamelib.mv.adapter.FeedItemUsedAdapter;
import com.meta.box.gamelib.mv.bean.FeedItemUsed;
import com.meta.common.record.ResIdBean;
import com.meta.lock.constant.LockKV;
import com.meta.pojos.MetaAppInfo;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.home.IHomeModule;
import com.meta.router.interfaces.business.mygame.IMyGameModule;
import com.meta.widget.recyclerview.MetaViewHolder;
import com.tools.growth.balljump.vivo.R;

import org.jetbrains.annotations.NotNull;

import app.game.impl.common.AnalyticsKeys;
import app.game.impl.common.DownloadState;
import app.game.lib.list.binder.BaseBinder;

public class FeedUsedBinder extends BaseBinder<FeedItemUsed> {


    /**
     * Receives the MetaAppInfo of a tapped item after null and invalid items are filtered out. The
     * listener lambda reads this field at click time, so replacing it also retargets listeners
     * that are already set.
     */
    public Consumer<MetaAppInfo> onItemClick;

    public FeedUsedBinder(Fragment fragment, Consumer<MetaAppInfo> onItemClick) {
        super(fragment);
        this.onItemClick = onItemClick;
    }

    @Override
    public int getLayoutId() {
        return R.layout.feed_used_items;
    }


    @Override
    public void setupView(@NotNull MetaViewHolder holder) {
        super.setupView(holder);
        RecyclerView rv = holder.getView(R.id.recycler_view);
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
    }

    @Override
    public void bindItem(@NotNull MetaViewHolder holder, FeedItemUsed data) {
        bindList(holder, data);
    }

    public final void bindList(@NotNull MetaViewHolder holder, FeedItemUsed data) {
        RecyclerView rv = holder.getView(R.id.recycler_view);
        FeedItemUsedAdapter mAdapter;
        if (rv.getAdapter() instanceof FeedItemUsedAdapter) {
            mAdapter = (FeedItemUsedAdapter) rv.getAdapter();
            mAdapter.setNewData(data.list);
        } else {
            mAdapter = new FeedItemUsedAdapter(getContext(), R.layout.item_feed_used_horizontal, data.list);
            rv.setAdapter(mAdapter);
        }
        // bindAdapter runs on every bind. This re-sets the listener and rereads DownloadState, so
        // a changed state shows once the row is rebound.
        bindAdapter(holder, mAdapter);
        // The footer check keeps a reused adapter from gaining another spacer on each rebind.
        if (mAdapter.getFooterLayout() == null) {
            LinearLayout linearLayout = new LinearLayout(holder.getContext());
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams((int) holder.getDimension(R.dimen.feed_used_item_width), (int) holder.getDimension(R.dimen.feed_used_item_height)));
            mAdapter.addFooterView(linearLayout, -1, 0);
        }
    }

    public final void bindAdapter(MetaViewHolder holder, FeedItemUsedAdapter mAdapter) {
        mAdapter.setListener((info) -> {
            if (info == null || info.isInvalid()) return;
            onItemClick.accept(info);
        });
        // The ResIdBean with category 3601 is built once per bind and captured by the click
        // lambda, which passes it to gotoMyGame.
        ResIdBean resIdBean = ResIdBean.Companion.newInstance().setCategoryID(3601);
        holder.setOnClickListener(R.id.rl_download, (view) -> {
            // The user page opens only when the lock is off and the tab list contains 10. In every
            // other case, including any locked state, the my-game page opens. Both branches send
            // the same MyGame analytics event.
            if (!LockKV.INSTANCE.isLock() && LockKV.INSTANCE.getTabList().contains(10)) {
                ModulesMgr.INSTANCE.get(IHomeModule.class).goUser(getActivity());
                Analytics.kind(AnalyticsKeys.INSTANCE.getMyGame()).send();
            } else {
                ModulesMgr.INSTANCE.get(IMyGameModule.class).gotoMyGame(view.getContext(), resIdBean);
                Analytics.kind(AnalyticsKeys.INSTANCE.getMyGame()).send();
            }
        });
        // State 1 shows the icon with a red dot and any other state the plain icon. The state is
        // read at bind time only.
        holder.setImageResource(R.id.iv_download, (DownloadState.INSTANCE.getState() == 1) ? R.drawable.ic_download_red_dot : R.drawable.ic_download);
    }
}
