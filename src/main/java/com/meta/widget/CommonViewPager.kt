/*
 * ViewPager whose paging can be switched off and whose one-argument setCurrentItem uses a stored
 * smooth-scroll flag.
 */
package com.meta.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CommonViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var scrollable = true
    private var smooth = true

    fun setCanScroll(canScroll: Boolean) {
        scrollable = canScroll
    }

    fun setSmoothScroll(smoothScroll: Boolean) {
        smooth = smoothScroll
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = scrollable && super.onTouchEvent(ev)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = scrollable && super.onInterceptTouchEvent(ev)

    override fun setCurrentItem(item: Int) = super.setCurrentItem(item, smooth)
}
