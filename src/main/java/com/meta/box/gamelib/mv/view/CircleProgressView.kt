package com.meta.box.gamelib.mv.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** Download progress over a game icon: a dark mask and a ring sweeping progress %; nothing at 0 or 100. */
class CircleProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val mask = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x88000000.toInt() }
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 6f }
    private val oval = RectF()
    private var progress = 0

    fun setProgress(p: Int) {
        progress = p
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (progress <= 0 || progress >= 100) return
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), mask)
        val r = minOf(width, height) / 4f
        oval.set(width / 2f - r, height / 2f - r, width / 2f + r, height / 2f + r)
        canvas.drawArc(oval, -90f, 360f * progress / 100, false, ring)
    }
}
