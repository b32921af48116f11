/*
 * Router service that opens GameDetailActivity for a game and exposes two feature switches stored
 * in private preferences.
 */
package app.game.impl

import android.content.Context
import android.content.Intent
import app.game.impl.gamelib.GameDetailActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.base.LibApp
import com.meta.common.record.ResIdBean
import com.meta.pojos.MetaAppInfo
import com.meta.router.interfaces.business.gamedetail.IGameDetailModule

@Route(path = "/gamelib/gamedetail")
class GameDetailModuleImpl : IGameDetailModule {
    private val prefs get() = LibApp.context.getSharedPreferences("game_detail_toggles", Context.MODE_PRIVATE)
    /**
     * Lazy, so each switch is read once per instance; later preference changes are not seen by it.
     */
    override val isGameDetailCommunityTabEnabled: Boolean by lazy { prefs.getBoolean("community_tab", false) }
    override val isGameDetailGiftEnabled: Boolean by lazy { prefs.getBoolean("gift", false) }

    override fun gotoDetail(context: Context?, info: MetaAppInfo, resIdBean: ResIdBean) {
        val ctx = context ?: LibApp.context
        // When no Activity context is given, the application context is used, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        ctx.startActivity(Intent(ctx, GameDetailActivity::class.java)
            .putExtra(GameDetailActivity.EXTRA_INFO, info)
            .putExtra(GameDetailActivity.EXTRA_RES_ID, resIdBean)
            .apply { if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
    }
}
