/*
 * Keeps the recommended-game click, expose and show-time events as single instances, so each
 * getter returns the same Event object every time.
 */
package app.core.analytics.event.recommend

import com.meta.analytics.Event

object RecommendEvents {
    private val CLICK = Event("recommend_game_click", "recommended game clicked")
    private val EXPOSE = Event("recommend_game_expose", "recommended game exposed")
    private val SHOW = Event("recommend_game_show_time", "recommended game show duration")
    fun clickEvent() = CLICK
    fun exposeEvent() = EXPOSE
    fun showEvent() = SHOW
}
