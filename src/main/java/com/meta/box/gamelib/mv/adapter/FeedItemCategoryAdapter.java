/*
 * Binds category entries into list rows. Each row gets a title, an icon and a click handler chosen
 * by the entry's tag. Types 1 and 2 show fixed activity-center resources, and every other type
 * loads its icon URL through glideWith(). Rows tagged "Gal", "More", "Ladder", "爬榜赚钱" or "CPA" get
 * a handler that calls recordSortEvent. Rows with other tags get a handler from getListener, which
 * for type 0 sends an analytics event and opens the category detail page through ICategoryModule.
 */
package com.meta.box.gamelib.mv.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleObserver;

import com.meta.analytics.Analytics;
import com.meta.box.gamelib.mv.bean.CollectBean;
import com.meta.common.ext.CommExtKt;
import com.meta.common.record.ResIdBean;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.category.ICategoryModule;
import com.meta.router.interfaces.business.home.IHomeModule;
import com.meta.widget.recyclerview.MetaViewHolder;
import com.meta.widget.recyclerview.quick.MetaQuickAdapter;
import com.tools.growth.balljump.vivo.R;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import app.game.impl.stat.SingletonEnum;
import app.game.impl.stat.AnalyticsKeys;
import app.game.common.ui.text.LetterSpacingHelper;

@Keep
public class FeedItemCategoryAdapter extends MetaQuickAdapter<CollectBean, MetaViewHolder> implements LifecycleObserver {

    /**
     * The arguments are reordered to match the superclass constructor, which takes the layout id
     * first.
     */
    public FeedItemCategoryAdapter(Fragment fragment, int layoutResId, @Nullable List<CollectBean> data) {
        super(layoutResId, fragment, data);
    }

    private void recordSortEvent(int position) {
    }

    /**
     * Every argument is captured when convert runs, so position is the adapter position at bind
     * time, not at the time of the click.
     */
    private View.OnClickListener getListener(String typeName, String type,
                                             int categoryId, int position, int resType) {
        return (view -> {
            // Only resType 0 reacts, so the activity-center types 1 and 2 do nothing when clicked
            // here.
            if (resType == 0) {
                SingletonEnum.INSTANCE.onCategoryClick();
                Analytics.kind(AnalyticsKeys.INSTANCE.categoryItemClick())
                        .put("categoryClassify", typeName)
                        .put("categoryTag", type)
                        .put("sortDesc", categoryId)
                        .send();
                // The source record carries category id 3702 and a one-based slot, so adapter
                // position 0 is sent as param1 = 1.
                ModulesMgr.INSTANCE.get(ICategoryModule.class).gotoCategoryDetail(getActivity(), typeName, type,
                        ResIdBean.Companion.create().setCategoryID(3702).setParam1(position + 1));
            }
        });
    }


    @Override
    public void convert(@NotNull MetaViewHolder holder, @Nullable CollectBean item) {
        if (item == null) return;
        holder.setText(R.id.category_name, item.getClassify());
        // When the home module's display toggle is on, the title's letter spacing is taken from
        // LetterSpacingHelper for the current context.
        if (ModulesMgr.INSTANCE.get(IHomeModule.class).getToggleAdapterDisplaySize()) {
            TextView categoryName = holder.itemView.findViewById(R.id.category_name);
            categoryName.setLetterSpacing(LetterSpacingHelper.INSTANCE.getLetterSpacing(this.getContext()));
        }
        View.OnClickListener listener = null;
        // This can be NO_POSITION (-1) if the holder has no bound position at this moment. The
        // value is then captured by the handlers built below.
        int position = holder.getAdapterPosition();
        String iconUrl = item.getIconUrl();
        //没有 icon 用兜底 icon
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = item.getImageUrl();
        }
        // Types 1 and 2 overwrite both the image and the title set above with activity-center
        // resources; the only difference is the drawable variant. The icon URL is unused in these
        // cases.
        if (item.getType() == 1) {
            holder.setImageResource(R.id.category_image, R.drawable.ic_activity_center_with_red_dot);
            holder.setText(R.id.category_name, R.string.activity_center);
        } else if (item.getType() == 2) {
            holder.setImageResource(R.id.category_image, R.drawable.ic_activity_center_without_red_dot);
            holder.setText(R.id.category_name, R.string.activity_center);
        } else {
            // The same drawable serves as placeholder and error image, so an empty or failing URL
            // leaves the placeholder showing.
            glideWith().load(iconUrl)
                    .error(R.drawable.app_icon_placeholder)
                    .placeholder(R.drawable.app_icon_placeholder)
                    .into((ImageView) holder.getView(R.id.category_image));
        }
        // getTag must not be null here, because switching on a null String throws
        // NullPointerException.
        switch (item.getTag()) {
            case "Gal":
                holder.setVisible(R.id.red_dot, false);
                listener = (view -> recordSortEvent(position));
                break;
            case "More":
                holder.setVisible(R.id.red_dot, false);
                listener = (view -> recordSortEvent(position));
                break;
            case "爬榜赚钱":
            case "Ladder":
                holder.setVisible(R.id.red_dot, false);
                listener = (view -> recordSortEvent(position));
                break;
            case "CPA":
                holder.setVisible(R.id.red_dot, false);
                listener = (view -> recordSortEvent(position));
                break;
            case "preload_gray_data":
                // red dot untouched and no click action
                break;
            default:
                holder.setVisible(R.id.red_dot, false);
                listener = getListener(item.getClassify(), item.getTag(), item.getId(), position, item.getType());
                break;
        }

        // The listener is copied to an effectively final local so the lambda can capture it. A
        // null value, as for "preload_gray_data", makes the click a no-op.
        View.OnClickListener finalListener = listener;
        // The callback is a Kotlin function, hence the explicit Unit.INSTANCE return.
        CommExtKt.setOnAntiViolenceClickListener(holder.itemView, view -> {
            if (finalListener != null) finalListener.onClick(view);
            return Unit.INSTANCE;
        });
    }
}
