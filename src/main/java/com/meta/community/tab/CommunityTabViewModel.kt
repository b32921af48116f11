package com.meta.community.tab

import androidx.lifecycle.ViewModel
import app.core.ui.event.MessageCountEvent
import app.game.impl.net.MainApi
import org.greenrobot.eventbus.EventBus

class CommunityTabViewModel : ViewModel() {
    /** Fetches the user's unread community messages, keeps the count and posts MessageCountEvent. */
    fun requestUnreadCount() = MainApi.fetch({ unread() }) {
        val count = it?.get("count")?.asInt ?: return@fetch
        unreadCount = count
        EventBus.getDefault().post(MessageCountEvent(count))
    }

    companion object {
        @Volatile
        var unreadCount = 0
    }
}
