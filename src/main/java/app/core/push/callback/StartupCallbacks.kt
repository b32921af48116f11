package app.core.push.callback

/** Callbacks run once startup has completed (at once if it already has). */
object StartupCallbacks {
    private val pending = ArrayList<() -> Unit>()
    private var completed = false

    fun register(callback: () -> Unit) {
        if (completed) callback() else pending.add(callback)
    }

    fun complete() {
        if (completed) return
        completed = true
        pending.forEach { it() }
        pending.clear()
    }
}
