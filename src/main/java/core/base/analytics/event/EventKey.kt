/*
 * Analytics event constants, each wrapping the event name sent with Analytics.kind.
 */
package core.base.analytics.event

import com.meta.analytics.Event

object EventKey {
    val app_boot_time = Event("app_boot_time")
    val CHECK_STORAGE_STATE = Event("check_storage_state")
    val STORAGE_NEAR_WARNING_SHOW = Event("storage_near_warning_show")
    val BOOT_FINISHED = Event("boot_finished")
}
