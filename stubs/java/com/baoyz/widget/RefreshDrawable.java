// Stand-in for com.baoyz.pullrefreshlayout (not served on Maven Central): the drawable PullRefreshLayout drives.
package com.baoyz.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public abstract class RefreshDrawable extends Drawable implements Drawable.Callback, Animatable {
    /**
     * Both arguments are dropped here, whereas the library's RefreshDrawable keeps the layout for
     * getRefreshLayout and getContext.
     */
    public RefreshDrawable(Context context, PullRefreshLayout layout) {
    }

    public abstract void setPercent(float percent);

    public abstract void setColorSchemeColors(int[] colorSchemeColors);

    public abstract void offsetTopAndBottom(int offset);

    @Override public void invalidateDrawable(Drawable who) { Callback cb = getCallback(); if (cb != null) cb.invalidateDrawable(this); }

    @Override public void scheduleDrawable(Drawable who, Runnable what, long when) { Callback cb = getCallback(); if (cb != null) cb.scheduleDrawable(this, what, when); }

    @Override public void unscheduleDrawable(Drawable who, Runnable what) { Callback cb = getCallback(); if (cb != null) cb.unscheduleDrawable(this, what); }

    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }

    @Override public void setAlpha(int alpha) {}

    @Override public void setColorFilter(ColorFilter cf) {}
}
