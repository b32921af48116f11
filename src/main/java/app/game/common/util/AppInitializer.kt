package app.game.common.util

import com.meta.box.constant.MainKV

/** Layout-mode flags of this build (both off unless set in the settings store). */
object AppInitializer {
    fun isCompactMode(): Boolean = MainKV.getBool("compact_mode")
    fun isSingleTabMode(): Boolean = MainKV.getBool("single_tab_mode")
}
