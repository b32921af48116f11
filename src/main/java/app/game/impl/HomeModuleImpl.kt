/*
 * Router service for the home module: a display-size switch from private preferences, off by
 * default, and navigation back to MainActivity with a tab index extra.
 */
package app.game.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.box.MainActivity
import com.meta.common.base.LibApp
import com.meta.router.interfaces.business.home.IHomeModule

@Route(path = "/gamelib/home")
class HomeModuleImpl : IHomeModule {
    override fun getToggleAdapterDisplaySize(): Boolean =
        LibApp.context.getSharedPreferences("home_toggles", Context.MODE_PRIVATE).getBoolean("adapter_display_size", false)

    override fun goUser(activity: Activity?) {
        val ctx = activity ?: LibApp.context
        // SINGLE_TOP with CLEAR_TOP reuses a running MainActivity and closes activities above it;
        // NEW_TASK is added only when starting from the application context.
        ctx.startActivity(Intent(ctx, MainActivity::class.java).putExtra("mainTabIndex", 10)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .apply { if (activity == null) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
    }
}
