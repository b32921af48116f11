/*
 * The splash getters build a new Event on each call, while APP_OPEN_TIME is one shared instance.
 */
package app.game.analytics.event.keys

import com.meta.analytics.Event

object EventKeys {
    fun splashClickKind() = Event("splash_click", "开屏跳过点击")
    fun splashExposeKind() = Event("splash_expose", "开屏展示")
    fun splashJumpKind() = Event("splash_jump", "开屏倒计时结束跳转")
    val APP_OPEN_TIME = Event("app_open_time", "启动耗时")
}
