/*
 * Shared analytics events for the main page being shown, a download completing and a game launch.
 */
package app.core.shared.analytics

import com.meta.analytics.Event

object AnalyticsKeys {
    val mainPageShow = Event("main_page_show")
    val downloadComplete = Event("download_complete")
    val gameLaunch = Event("game_launch")
}
