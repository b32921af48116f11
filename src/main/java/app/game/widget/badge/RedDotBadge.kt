/*
 * Badge setters that each return the badge, so calls can be chained.
 */
package app.game.widget.badge

interface RedDotBadge {
    fun setBadgeTextSize(size: Float, isSp: Boolean): RedDotBadge
    fun setBadgePadding(padding: Float, isDp: Boolean): RedDotBadge
    fun setBadgeNumber(count: Int): RedDotBadge
}
