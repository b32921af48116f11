package com.meta.common.event

/** Posted when the main pager shows another page. */
class MainTabChange(val position: Int)

/** Asks the main screen to select the bottom tab with id [tabId]. */
class MainTabEvent(val tabId: Int) {
    fun resolveTab(): Int = tabId
}
