/*
 * Binds a footer spacer row. It sizes the item's height from FootHomeSpace.mHeight, shows or hides
 * the footer text, and can paint the background white.
 */
package app.module.recommend.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meta.box.gamelib.mv.bean.FootHomeSpace;
import com.meta.widget.recyclerview.MetaViewHolder;
import com.tools.growth.balljump.vivo.R;

import org.jetbrains.annotations.NotNull;

import app.game.lib.list.binder.BaseBinder;

public class FootSpaceBinder extends BaseBinder<FootHomeSpace> {

    public FootSpaceBinder(@NotNull Fragment fragment) {
        super(fragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_foot_view;
    }


    @Override
    public void bindItem(@NotNull MetaViewHolder holder, FootHomeSpace data) {
        View view = holder.itemView;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            // Existing params change only when mHeight is non-negative and differs, so a negative
            // value such as MATCH_PARENT (-1) keeps the current height. New params take mHeight as
            // it is.
            if (layoutParams.height != data.mHeight && data.mHeight >= 0) {
                layoutParams.height = data.mHeight;
                view.setLayoutParams(layoutParams);
            }
        } else {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, data.mHeight));
        }
        holder.setGone(R.id.footer_text, !data.showText);
        // Only the true case sets a colour; a false value leaves whatever background the view
        // already has.
        if (data.white) {
            view.setBackgroundColor(Color.WHITE);
        }
    }

}
