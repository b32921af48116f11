package core.base.common.util

import com.meta.common.base.LibApp

/** Space on the app's data partition, in bytes. */
object StorageHelper {
    fun getAvailableSize(): Long = LibApp.context.filesDir.usableSpace
    fun getTotalSize(): Long = LibApp.context.filesDir.totalSpace
}
