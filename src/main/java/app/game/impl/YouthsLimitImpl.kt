/*
 * Reports whether youth limit mode is on, reading a private preferences flag that defaults to
 * false; the preferences are fetched on each call.
 */
package app.game.impl

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.base.LibApp
import com.meta.router.interfaces.business.youthslimit.IYouthsLimitApi

@Route(path = "/gamelib/youthslimit")
class YouthsLimitImpl : IYouthsLimitApi {
    private val prefs get() = LibApp.context.getSharedPreferences("youths_limit", Context.MODE_PRIVATE)

    override fun isLimitOpened() = prefs.getBoolean("opened", false)
}
