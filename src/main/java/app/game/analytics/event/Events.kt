/*
 * Three bottom-bar analytics events, for lock result, tab build and lock status, each returned as
 * the same instance by its getter.
 */
package app.game.analytics.event

import com.meta.analytics.Event

object Events {
    private val lockResult = Event("bottom_lock_result")
    private val tabBuild = Event("bottom_tab_build")
    private val lockStatus = Event("bottom_lock_status")
    fun bottomLockResult() = lockResult
    fun bottomTabBuild() = tabBuild
    fun bottomLockStatus() = lockStatus
}
