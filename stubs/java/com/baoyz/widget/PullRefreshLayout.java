// Stand-in for com.baoyz.widget.PullRefreshLayout (com.baoyz.pullrefreshlayout, not served on Maven Central):
// wraps one child; a downward drag while the child is at its top pulls it, past the trigger distance it refreshes.
package com.baoyz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class PullRefreshLayout extends ViewGroup {
    public interface OnRefreshListener { void onRefresh(); }

    private final int touchSlop;
    private final int triggerDistance;
    private RefreshDrawable drawable;
    private OnRefreshListener listener;
    private int[] colors = new int[0];
    private boolean refreshing;
    private float downY;
    private int offset;

    /**
     * The attrs are not read for a refresh style or colors, and no drawable is created here,
     * unlike the library, which builds a default indicator in its constructor; nothing is drawn
     * until setRefreshDrawable is called.
     */
    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public void setColorSchemeColors(int... colorSchemeColors) {
        colors = colorSchemeColors;
        if (drawable != null) drawable.setColorSchemeColors(colors);
    }

    public void setColor(int color) { setColorSchemeColors(color); }

    public void setRefreshDrawable(RefreshDrawable d) {
        drawable = d;
        d.setColorSchemeColors(colors);
    }

    public void setOnRefreshListener(OnRefreshListener l) { listener = l; }

    /** false always stops the drawable and puts the child back, even when not refreshing. */
    public void setRefreshing(boolean refresh) {
        refreshing = refresh;
        if (drawable == null) return;
        if (refresh) drawable.start();
        else {
            drawable.stop();
            // The child jumps straight back here, where the library animates the return.
            moveTo(0);
        }
    }

    private View target() { return getChildCount() > 0 ? getChildAt(0) : null; }

    private void moveTo(int y) {
        View child = target();
        if (child != null) child.offsetTopAndBottom(y - offset);
        if (drawable != null) {
            drawable.offsetTopAndBottom(y - offset);
            drawable.setPercent(Math.min(1f, y / (float) triggerDistance));
        }
        offset = y;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View child = target();
        if (refreshing || child == null || child.canScrollVertically(-1)) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo((int) Math.max(0, Math.min((ev.getY() - downY) / 2, triggerDistance * 2)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset >= triggerDistance) {
                    moveTo(triggerDistance);
                    setRefreshing(true);
                    if (listener != null) listener.onRefresh();
                } else moveTo(0);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child = target();
        if (child != null) child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = target();
        if (child != null) child.layout(getPaddingLeft(), getPaddingTop() + offset, getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + offset + child.getMeasuredHeight());
    }
}
