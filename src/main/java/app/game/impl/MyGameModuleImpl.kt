/*
 * Router service that opens MyGameActivity, adding NEW_TASK when the context is not an Activity.
 */
package app.game.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.game.impl.common.DownloadState
import app.game.impl.gamelib.MyGameActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.record.ResIdBean
import com.meta.router.interfaces.business.mygame.IMyGameModule

@Route(path = "/gamelib/mygame")
class MyGameModuleImpl : IMyGameModule {
    override fun gotoMyGame(context: Context, resIdBean: ResIdBean) {
        // Resetting to 0 clears the red dot that downloads set, since the list is now being
        // viewed.
        DownloadState.state = 0
        context.startActivity(Intent(context, MyGameActivity::class.java)
            .apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
    }
}
