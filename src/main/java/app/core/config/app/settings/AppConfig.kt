package app.core.config.app.settings

import android.content.Context
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.meta.common.base.LibApp

object AppConfig {
    /** List style sent to the server; above 1 is a multi-column grid. */
    @JvmStatic
    fun defaultGameType(): Int =
        LibApp.context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getInt("default_game_type", 8)

    @JvmStatic
    fun loadMoreView(): BaseLoadMoreView = SimpleLoadMoreView()
}
