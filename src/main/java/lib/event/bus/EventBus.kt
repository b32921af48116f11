package lib.event.bus

import org.greenrobot.eventbus.EventBus

/** The app's names for the one event bus. */
object EventCenter {
    fun get(): EventBus = EventBus.getDefault()
}

object EventBusHelper {
    fun get(): EventBus = EventBus.getDefault()
}

object EventBusUtil {
    @JvmStatic
    fun getDefault(): EventBus = EventBus.getDefault()
}
