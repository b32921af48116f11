package com.meta.analytics

/** An analytics event kind. */
class Event(val kind: String, val desc: String = "") {
    fun builder(): Analytics.Builder = Analytics.kind(this)
    override fun toString() = kind
}
