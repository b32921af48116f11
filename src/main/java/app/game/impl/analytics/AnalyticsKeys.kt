/*
 * Analytics events for community post clicks and bottom lock info; a null lock info is sent as the
 * text null.
 */
package app.game.impl.analytics

import com.meta.analytics.Analytics
import com.meta.analytics.Event
import com.meta.common.room.bean.LockInfoEntity

object AnalyticsKeys {
    fun getCommunityAnalytic() = Event("community_post_click")

    private val lockInfo = Event("bottom_lock_info")

    fun trackLockInfo(info: LockInfoEntity?) {
        Analytics.kind(lockInfo).put("info", info ?: "null").send()
    }
}
