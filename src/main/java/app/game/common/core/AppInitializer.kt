package app.game.common.core

import app.game.common.stats.OpenStats
import com.meta.box.MyApp
import com.meta.box.launch.SplashUtil
import com.meta.common.base.LibApp
import com.tencent.mmkv.MMKV

/** Core start-up, once per process: LibApp and MMKV ready, this open counted, the splash config refreshed. */
object AppInitializer {
    private var done = false

    fun initCore() {
        if (done) return
        done = true
        LibApp.init(MyApp.app)
        MMKV.initialize(MyApp.app)
        OpenStats.countOpen()
        SplashUtil.fetchConfig()
    }
}
