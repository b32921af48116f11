/*
 * Shared analytics events for main activity creation and for permission requests, results and
 * state.
 */
package app.core.track.event

import com.meta.analytics.Event

object AnalyticsEvents {
    val mainActivityCreate = Event("main_activity_create")
    val permissionRequest = Event("permission_request")
    val permissionResult = Event("permission_result")
    val permissionState = Event("permission_state")
}
