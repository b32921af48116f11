/*
 * Holds the single kernel_version event, handed out unchanged by a static getter.
 */
package app.core.analytics.event.base

import com.meta.analytics.Event

object KernelEvents {
    private val KERNEL_VERSION = Event("kernel_version")

    @JvmStatic
    fun getKernelVersionEvent(): Event = KERNEL_VERSION
}
