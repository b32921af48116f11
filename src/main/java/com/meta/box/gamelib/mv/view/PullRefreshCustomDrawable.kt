package com.meta.box.gamelib.mv.view

import android.content.Context
import android.graphics.Canvas
import app.module.recommend.adapter.LoadingSpaceBinder
import com.baoyz.widget.PullRefreshLayout
import com.baoyz.widget.RefreshDrawable

/** Draws nothing: the pull spinner is the one in the top loading row. */
class PullRefreshCustomDrawable(context: Context, layout: PullRefreshLayout) : RefreshDrawable(context, layout) {
    private var binder: LoadingSpaceBinder? = null
    private var running = false
    private var colors: IntArray? = null

    fun setBinder(binder: LoadingSpaceBinder) { this.binder = binder }

    override fun setPercent(percent: Float) {
        if (percent > 0) binder?.setLoading(true)
    }

    override fun setColorSchemeColors(colorSchemeColors: IntArray?) { colors = colorSchemeColors }

    override fun offsetTopAndBottom(offset: Int) = invalidateSelf()

    override fun start() {
        binder?.setAnimated(false)
        binder?.setLoading(true)
        running = true
    }

    override fun stop() {
        binder?.setAnimated(true)
        binder?.setLoading(false)
        running = false
    }

    override fun isRunning() = running

    override fun draw(canvas: Canvas) {}
}
