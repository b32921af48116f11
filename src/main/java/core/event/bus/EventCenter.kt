package core.event.bus

import org.greenrobot.eventbus.EventBus

/** Another name for the one event bus. */
object EventCenter {
    @JvmStatic
    fun getInstance(): EventBus = EventBus.getDefault()
}
