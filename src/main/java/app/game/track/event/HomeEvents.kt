/*
 * Hands out one shared Event for when a recently played game item is shown.
 */
package app.game.track.event

import com.meta.analytics.Event

object HomeEvents {
    private val RECENT_USED_ITEM_SHOW = Event("recent_used_item_show", "recently played game shown")
    fun recentUsedItemShow() = RECENT_USED_ITEM_SHOW
}
