/*
 * Shows recently used apps with an icon and a circular download progress, and sends a show event
 * for each bound item that has a package name. The adapter registers with EventCenter on
 * construction and unregisters when the fragment's lifecycle reaches ON_DESTROY. Download events
 * with status success, loading or failure mark the matching row changed with a payload, and the
 * payload overload of convert refreshes only the progress ring. Row clicks go to the optional
 * ItemClickListener.
 */
package com.meta.box.gamelib.mv.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.meta.analytics.Analytics;
import com.meta.box.gamelib.mv.view.CircleProgressView;
import com.meta.common.record.ResIdBean;
import com.meta.pojos.MetaAppInfo;
import com.meta.router.ModulesMgr;
import com.meta.router.event.OnPkgProgressEvent;
import com.meta.router.interfaces.business.download.IDownloadModule;
import com.meta.widget.recyclerview.MetaViewHolder;
import com.meta.widget.recyclerview.quick.MetaQuickAdapter;
import com.tools.growth.balljump.vivo.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.game.common.record.ResIdConverter;
import app.game.track.event.HomeEvents;
import core.event.bus.EventCenter;

public class FeedItemUsedAdapter extends MetaQuickAdapter<com.meta.pojos.MetaAppInfo, MetaViewHolder> implements LifecycleObserver {

    /**
     * This field is optional; while it is null, row clicks do nothing.
     */
    public ItemClickListener listener;



    public FeedItemUsedAdapter(Fragment fragment, int layoutResId, List<com.meta.pojos.MetaAppInfo> data) {
        super(layoutResId, fragment, data);
        // Registration is undone only by onDestroy, which runs because the lifecycle observer is
        // added on the next line.
        EventCenter.getInstance().register(this);
        fragment.getLifecycle().addObserver(this);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        EventCenter.getInstance().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnPkgProgressEvent event) {
        OnPkgProgressEvent.DownloadStatus status = event.getStatus();
        // Events with any other status are ignored.
        if (status == OnPkgProgressEvent.DownloadStatus.SUCCESS ||
                status == OnPkgProgressEvent.DownloadStatus.LOADING ||
                status == OnPkgProgressEvent.DownloadStatus.FAILURE ){
            List<com.meta.pojos.MetaAppInfo> items = getData();
                if (!items.isEmpty()) {
                    for (int i = 0; i < items.size(); i++) {
                        com.meta.pojos.MetaAppInfo item = items.get(i);
                        // Only the first row whose packageName equals the event's is refreshed; a
                        // duplicate entry later in the list is left as is.
                        if (item != null && event.getPkgName().equals(item.packageName) ) {
                            // The non-null payload marks this as a partial change rather than a
                            // full rebind.
                            notifyItemChanged(i, "");
                            return;
                        }
                    }
                }
            }
        }
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(com.meta.pojos.MetaAppInfo item);
    }

    @Override
    public void convert(@NotNull MetaViewHolder holder, @Nullable com.meta.pojos.MetaAppInfo info) {
        if (info == null) return;
        CircleProgressView mCircleProgress = holder.getView(R.id.circle_progress);
        glideWith().load(info.iconUrl).placeholder(R.drawable.app_icon_placeholder).error(R.drawable.app_icon_placeholder)
                .into((ImageView) holder.getView(R.id.item_app_icon));
        // The position is read at click time and stored on the item before the callback, so the
        // listener sees the row's current position.
        holder.setOnItemClickListener(v -> {
            if (listener != null) {
                info.setPosition(holder.getAdapterPosition());
                listener.onItemClick(info);
            }
        });
        // Progress is looked up by package name from the download module on every bind.
        mCircleProgress.setProgress(ModulesMgr.INSTANCE.get(IDownloadModule.class).getDownloadInt(info.packageName));
        // For example, a row at adapter position 2 is reported with category 3601 and param1 3.
        // Entries without a package name send no event.
        if (!TextUtils.isEmpty(info.packageName)) {
            ResIdBean resid = ResIdBean.Companion.create()
                    .setCategoryID(3601)
                    .setParam1(holder.getAdapterPosition() + 1)
                    .setGameId(String.valueOf(info.getGid()));
            Analytics.kind(HomeEvents.INSTANCE.recentUsedItemShow())
                    .put(ResIdConverter.INSTANCE.toParams(resid))
                    .send();
        }

    }

    @Override
    public void convert(@NotNull MetaViewHolder holder, @Nullable com.meta.pojos.MetaAppInfo info,@NotNull List<?> payloads) {
        // The superclass handles the payloads first. After that, for non-null items, only the
        // progress value is updated, without reloading the icon or sending the show event again.
        super.convert(holder, info, payloads);
        if (info == null) return;
        CircleProgressView mCircleProgress = holder.getView(R.id.circle_progress);
        mCircleProgress.setProgress(ModulesMgr.INSTANCE.get(IDownloadModule.class).getDownloadInt(info.packageName));
    }
}
