package app.core.common.event

/** Posted when the library page must reload (e.g. the youths limit was switched). */
class RefreshEvent
