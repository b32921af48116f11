/*
 * Checks each listed permission against the application context and puts the results into one
 * permissionState event.
 */
package app.core.shared.permission.report

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.core.track.event.AnalyticsEvents
import com.meta.analytics.Analytics
import com.meta.common.base.LibApp

/** Sends one event with the granted state of each runtime permission the app asks for. */
object PermissionReporter {
    private val permissions = listOf(
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION
    )

    fun report() {
        val builder = Analytics.kind(AnalyticsEvents.permissionState)
        // Each parameter key is the full permission string, for example
        // android.permission.READ_PHONE_STATE, with the value true only when that permission is
        // granted.
        permissions.forEach {
            builder.put(it, ContextCompat.checkSelfPermission(LibApp.context, it) == PackageManager.PERMISSION_GRANTED)
        }
        builder.send()
    }
}
