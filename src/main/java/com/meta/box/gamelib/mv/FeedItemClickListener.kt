/*
 * Builds a tracking ResIdBean, turns on the loading flag and asks IPlayModule to launch the game.
 * On the callback it clears the flag and falls back to the detail page if the launch did not
 * start.
 */
package com.meta.box.gamelib.mv

import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import app.module.recommend.adapter.LoadingSpaceBinder
import com.meta.common.record.ResIdBean
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.gamedetail.IGameDetailModule
import com.meta.router.interfaces.business.play.IPlayModule

/** Tap on a recently played game: launch it (spinner in the top row meanwhile), else open its detail. */
class FeedItemClickListener(private val fragment: Fragment, private val homeSpaceBinder: LoadingSpaceBinder) : Consumer<MetaAppInfo> {
    override fun accept(info: MetaAppInfo) {
        // A fragment without an activity ignores the tap.
        val activity = fragment.activity ?: return
        // Param1 is the 1-based position, so item 0 sends 1.
        val resId = ResIdBean.create().setCategoryID(3601).setParam1(info.position + 1).setGameId(info.gid.toString())
        homeSpaceBinder.setLoading(true)
        ModulesMgr.get(IPlayModule::class.java).launchApp(activity, info.packageName, resId, info.isVirtual) { started ->
            homeSpaceBinder.setLoading(false)
            if (!started) ModulesMgr.get(IGameDetailModule::class.java).gotoDetail(activity, info, resId)
        }
    }
}
