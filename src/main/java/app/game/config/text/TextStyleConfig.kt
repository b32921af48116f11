/*
 * Reads the letter-spacing switch from MainKV, off when never stored.
 */
package app.game.config.text

import com.meta.box.constant.MainKV

object TextStyleConfig {
    fun isLetterSpacingEnabled(): Boolean = MainKV.getBool("letter_spacing", false)
}
