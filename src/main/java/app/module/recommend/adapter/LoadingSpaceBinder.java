/*
 * Binds a spacer row with a loading indicator. setupView positions the indicator once per holder.
 * bindItem records the holder and applies background, height and indicator state. setLoading later
 * toggles the indicator on that recorded holder. The animated flag decides whether a freshly shown
 * indicator is hidden again right away.
 */
package app.module.recommend.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.meta.box.MyApp;
import com.meta.box.gamelib.mv.bean.NewHomeSpace;
import com.meta.widget.recyclerview.MetaViewHolder;
import com.tools.growth.balljump.vivo.R;
import com.wang.avi.AVLoadingIndicatorView;

import org.jetbrains.annotations.NotNull;

import app.game.lib.list.binder.BaseBinder;

public class LoadingSpaceBinder extends BaseBinder<NewHomeSpace> {

    /**
     * Holds only the most recently bound holder. setLoading acts on it and does nothing before the
     * first bind.
     */
    public MetaViewHolder currentHolder;

    /**
     * Read on each bind, so changing it affects only later binds.
     */
    public boolean animated;

    public LoadingSpaceBinder(@NotNull Fragment fragment) {
        super(fragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.multi_home_space_binder;
    }

    public void setLoading(boolean show) {
        // With several rows bound through this binder, only the last bound one is toggled.
        if (currentHolder != null) {
            if (show)
                currentHolder.getView(R.id.avi).setVisibility(View.VISIBLE);
            else currentHolder.getView(R.id.avi).setVisibility(View.GONE);
        }
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    @Override
    public void setupView(@NotNull MetaViewHolder holder) {
        super.setupView(holder);
        layoutLoading(holder);
    }

    @Override
    public void bindItem(@NotNull MetaViewHolder holder, NewHomeSpace data) {
        currentHolder = holder;
        bindLoading(holder, data);
    }

    public final void bindLoading(MetaViewHolder holder, NewHomeSpace data) {
        if (data.isGray) {
            holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_f8f8f8));
        } else {
            holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
        }
        // Params are replaced on every bind, so MATCH_PARENT or WRAP_CONTENT in mHeight passes
        // straight through.
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, data.mHeight));
        AVLoadingIndicatorView avLoadingIndicatorView = holder.getView(R.id.avi);
        // show runs first, so every bind starts visible. When animated is set, hide is posted to
        // the view's message queue and runs afterwards, leaving the indicator hidden.
        avLoadingIndicatorView.show();
        if (animated) avLoadingIndicatorView.post(avLoadingIndicatorView::hide);
    }

    public final void layoutLoading(MetaViewHolder holder) {
        // The indicator height comes from the top toolbar height dimension, read through the
        // application's resources. Width wraps content, and the horizontal centring rule takes
        // effect only inside a RelativeLayout parent.
        int height = (int) MyApp.Companion.getApp().getResources().getDimension(R.dimen.top_toolbar_height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.getView(R.id.avi).setLayoutParams(layoutParams);
    }

}
