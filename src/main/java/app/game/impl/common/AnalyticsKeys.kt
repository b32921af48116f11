/*
 * Home-screen analytics events for category row shows and my-games clicks.
 */
package app.game.impl.common

import com.meta.analytics.Event

object AnalyticsKeys {
    val category = Event("home_category_show", "category row shown")
    val myGame = Event("home_my_game_click", "my games clicked")
}
