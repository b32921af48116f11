/*
 * Inflates a layout with the application context and no parent, so the layout_* attributes of the
 * XML root are not applied.
 */
package app.core.ui.util

import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import com.meta.common.base.LibApp

object ViewInflater {
    fun inflate(@LayoutRes layout: Int): View = LayoutInflater.from(LibApp.context).inflate(layout, null)
}
