/*
 * Hands out one shared Event for category item clicks on every call.
 */
package app.game.impl.stat

import com.meta.analytics.Event

object AnalyticsKeys {
    private val CATEGORY_ITEM_CLICK = Event("category_item_click", "category clicked")
    fun categoryItemClick() = CATEGORY_ITEM_CLICK
}
