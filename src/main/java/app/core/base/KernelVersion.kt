package app.core.base

import android.content.Context
import com.meta.common.base.LibApp

/** The kernel A/B-test version assigned to this user (stored A/B config), or null. */
object KernelVersion {
    @JvmStatic
    fun getABVersion(): String? =
        LibApp.context.getSharedPreferences("kernel_ab", Context.MODE_PRIVATE).getString("ab_version", null)
}
