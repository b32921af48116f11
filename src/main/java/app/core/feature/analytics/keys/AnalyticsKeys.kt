/*
 * Holds the package-name click event as one shared instance behind a getter.
 */
package app.core.feature.analytics.keys

import com.meta.analytics.Event

object AnalyticsKeys {
    private val PKG_NAME = Event("game_pkg_name_click", "game package clicked")
    fun pkgName() = PKG_NAME
}
