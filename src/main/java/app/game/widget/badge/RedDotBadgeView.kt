/*
 * Wraps a target in a new FrameLayout with the badge on top, then paints the background drawable
 * and the count in onDraw. Each setter stores its value in pixels and invalidates, so changes show
 * on the next draw.
 */
package app.game.widget.badge

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** A count badge drawn over a target view: white number on a background; 0 hides it, over 99 shows "99+". */
class RedDotBadgeView(context: Context) : View(context), RedDotBadge {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textAlign = Paint.Align.CENTER }
    private var number = 0
    private var gravity = Gravity.END or Gravity.TOP
    private var offX = 0f
    private var offY = 0f
    private var padding = 0f
    private var bg: Drawable? = null

    init {
        visibility = GONE
    }

    /**
     * When scaled is true, converts dp to px by density; 4 at density 2.0 gives 8.
     */
    private fun px(v: Float, scaled: Boolean) = if (scaled) v * resources.displayMetrics.density else v

    val text: String get() = if (number > 99) "99+" else number.toString()

    /**
     * The target must already have a ViewGroup parent, or the cast fails; the box takes over the
     * target's slot and layout params.
     */
    fun bindTarget(target: View): RedDotBadgeView {
        val parent = target.parent as ViewGroup
        val index = parent.indexOfChild(target)
        val lp = target.layoutParams
        // A view can have only one parent, so the target must be removed before the box adopts it.
        parent.removeView(target)
        val box = FrameLayout(context).apply { clipChildren = false }
        // With clipping off in the box and its parent, negative offsets let the badge draw beyond
        // the target's edges.
        parent.clipChildren = false
        parent.addView(box, index, lp)
        box.addView(target, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        box.addView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return this
    }

    fun setBadgeGravity(gravity: Int): RedDotBadgeView = apply { this.gravity = gravity; invalidate() }
    fun setBadgeOffset(x: Float, y: Float, isDp: Boolean): RedDotBadgeView = apply { offX = px(x, isDp); offY = px(y, isDp); invalidate() }
    fun setBadgeBackground(d: Drawable?): RedDotBadgeView = apply { bg = d; invalidate() }
    fun setBadgeShadow(show: Boolean): RedDotBadgeView = apply {
        if (show) paint.setShadowLayer(2f, 1f, 1f, Color.GRAY) else paint.clearShadowLayer()
        invalidate()
    }

    override fun setBadgeTextSize(size: Float, isSp: Boolean): RedDotBadgeView = apply {
        paint.textSize = if (isSp) size * resources.displayMetrics.scaledDensity else size
        invalidate()
    }

    override fun setBadgePadding(padding: Float, isDp: Boolean): RedDotBadgeView = apply { this.padding = px(padding, isDp); invalidate() }

    override fun setBadgeNumber(count: Int): RedDotBadgeView = apply {
        number = count
        visibility = if (count > 0) VISIBLE else GONE
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (number <= 0) return
        val h = paint.textSize + 2 * padding
        // Width is never less than height; textSize 20 and padding 4 give h 28, and a "5" that
        // measures 12px still gets w 28.
        val w = maxOf(paint.measureText(text) + 2 * padding, h)
        // The masked default END, like RIGHT, places the box offX in from the right edge; width
        // 100 and w 28 with offX 4 give left 68.
        val left = when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.CENTER_HORIZONTAL -> (width - w) / 2 + offX
            Gravity.LEFT, Gravity.START -> offX
            else -> width - w - offX
        }
        val top = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.CENTER_VERTICAL -> (height - h) / 2 + offY
            Gravity.BOTTOM -> height - h - offY
            else -> offY
        }
        bg?.setBounds(left.toInt(), top.toInt(), (left + w).toInt(), (top + h).toInt())
        bg?.draw(canvas)
        // Because textAlign is CENTER, x is the middle of the box; subtracting half of ascent plus
        // descent (ascent is negative) moves the baseline so the glyphs sit vertically centered.
        canvas.drawText(text, left + w / 2, top + h / 2 - (paint.ascent() + paint.descent()) / 2, paint)
    }
}
