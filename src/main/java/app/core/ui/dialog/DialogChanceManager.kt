package app.core.ui.dialog

import androidx.fragment.app.FragmentActivity
import com.meta.common.base.BaseKtActivity
import com.meta.common.dialog.BindingActivity
import com.meta.common.dialog.DialogChance
import core.base.common.lifecycle.resume.ActivityResumeMonitor

/**
 * Dialogs registered per chance; [trigger] offers them, in priority order, to the resumed main
 * activity until one shows (its handler returns true).
 */
object DialogChanceManager {
    private class Entry(val priority: Int, val show: (FragmentActivity) -> Boolean)
    private val handlers = HashMap<DialogChance, MutableList<Entry>>()

    fun register(chance: DialogChance, priority: Int, show: (FragmentActivity) -> Boolean) {
        handlers.getOrPut(chance) { ArrayList() }.apply { add(Entry(priority, show)); sortByDescending { it.priority } }
    }

    fun trigger(chance: DialogChance) {
        val activity = ActivityResumeMonitor.instance.getResumedActivity() as? BaseKtActivity ?: return
        if (activity.id != BindingActivity.MAIN_ACTIVITY.id) return
        handlers[chance]?.toList()?.firstOrNull { it.show(activity) }
    }
}
