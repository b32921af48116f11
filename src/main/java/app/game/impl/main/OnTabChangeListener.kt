/*
 * Single-method callback that is told which status bar style to apply.
 */
package app.game.impl.main

import com.meta.box.main.MainBottomTabEnum

interface OnTabChangeListener {
    fun onStatusBarChanged(style: MainBottomTabEnum.StatusBarStyle)
}
