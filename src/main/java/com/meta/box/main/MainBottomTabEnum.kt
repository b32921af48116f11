package com.meta.box.main

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.meta.analytics.Event
import com.meta.box.community.CommunityFragment
import com.meta.box.gamelib.mv.GameLibraryFragment
import com.tools.growth.balljump.vivo.R

enum class MainBottomTabEnum(
    val id: Int,
    @StringRes val title: Int,
    val drawable: TabIcon,
    val fragInitializer: () -> Fragment,
    val kindEvent: Event,
    @ColorInt val tabBgColor: Int,
    val statusBar: StatusBarStyle
) {
    TAB_HOME(1, R.string.main_home, TabIcon(R.drawable.ic_tab_home_normal, R.drawable.ic_tab_home_selected),
        { GameLibraryFragment() }, Event("main_tab_home_click"), Color.WHITE,
        StatusBarStyle(R.drawable.bg_home_title, 0, false)),
    TAB_COMMUNITY(9, R.string.main_community, TabIcon(R.drawable.ic_tab_community_normal, R.drawable.ic_tab_community_selected),
        { CommunityFragment() }, Event("main_tab_community_click"), Color.WHITE,
        StatusBarStyle(R.color.white, 0, true)),
    TAB_COMMUNITY_TAB(8, R.string.main_community_tab, TabIcon(R.drawable.ic_tab_message_normal, R.drawable.ic_tab_message_selected),
        { CommunityFragment() }, Event("main_tab_community_tab_click"), Color.WHITE,
        StatusBarStyle(R.color.white, 0, true));

    class TabIcon(private val normal: Int, private val selected: Int) {
        fun normalIcon(): Int = normal
        fun selectedIcon(): Int = selected
    }

    /** color: a drawable or colour resource for the status bar; isDark: dark icons (light bar). */
    data class StatusBarStyle(val color: Int = 0, val alpha: Int = 0, val isDark: Boolean = false)
}
