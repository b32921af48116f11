/*
 * Shows a dialog offering the vest game from VestConfigData and, on confirm, hands its APK to
 * VestGameLoader. If the APK is not on disk yet, it subscribes to download progress, starts the
 * download through IDownloadModule, and prepares the file when the matching SUCCESS event arrives.
 */
package app.game.impl

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.meta.box.vest.api.IVestHomeHelper
import com.meta.common.record.ResIdBean
import com.meta.home.setting.LoadApkUtil
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.event.OnPkgProgressEvent
import com.meta.router.event.OnPkgProgressEvent.DownloadStatus
import com.meta.router.interfaces.business.download.IDownloadModule
import com.meta.vest.VestConfigData
import com.tools.growth.balljump.vivo.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import vest.game.loader.VestGameLoader
import java.io.File

/** The over-game dialog: offers this vest's game (VestConfigData); confirm gets its APK and hands it to the vest loader. */
class VestHomeHelperImpl : IVestHomeHelper {
    override fun showOverGameDialog(activity: Activity) {
        // No configured game, or one marked invalid, means no dialog.
        val info = VestConfigData.config.getAppInfo()?.takeUnless { it.isInvalid } ?: return
        AlertDialog.Builder(activity)
            .setTitle(info.name)
            .setMessage(activity.getString(R.string.over_game_message, info.name))
            .setPositiveButton(R.string.game_detail_play) { _, _ -> play(info) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun play(info: MetaAppInfo) {
        LoadApkUtil.file(info.packageName)?.let { return prepare(it) }
        // The check avoids registering twice, which EventBus rejects, when confirm is tapped again
        // before a download ends.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        ModulesMgr.get(IDownloadModule::class.java).start(info, 1, false, ResIdBean.newInstance(), 0L, false)
    }

    private fun prepare(apk: File) = VestGameLoader().prepare(apk.path) { L.d("VestHomeHelper", "over game", apk, it) }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: OnPkgProgressEvent) {
        // Only the vest game's final event counts; LOADING updates and other packages keep the
        // subscription.
        if (e.pkgName != VestConfigData.config.getAppInfo()?.packageName || e.status == DownloadStatus.LOADING) return
        // Unregisters on FAILURE too, so a failed download ends the wait without preparing.
        EventBus.getDefault().unregister(this)
        if (e.status == DownloadStatus.SUCCESS) LoadApkUtil.file(e.pkgName)?.let { prepare(it) }
    }
}
