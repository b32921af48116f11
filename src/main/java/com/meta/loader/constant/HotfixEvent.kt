package com.meta.loader.constant

import com.meta.analytics.Analytics
import com.meta.analytics.Event
import java.util.concurrent.Executors

/** Hotfix analytics keys; events are sent in order on one background thread. */
object HotfixEvent {
    val EVENT_HOTFIX_DOWNLOAD_STARTUP = Event("event_hotfix_download_startup")
    val EVENT_HOTFIX_DOWNLOAD_COMPLETE = Event("event_hotfix_download_complete")
    val EVENT_HOTFIX_DOWNLOAD_ZIP_CHECK = Event("event_hotfix_download_zip_check")
    val EVENT_HOTFIX_REQUEST_STARTUP = Event("event_hotfix_request_startup")
    val EVENT_HOTFIX_REQUEST_COMPLETE = Event("event_hotfix_request_complete")

    private val queue = Executors.newSingleThreadExecutor()

    fun sendByQueue(builder: Analytics.Builder) {
        queue.execute { builder.send() }
    }
}
