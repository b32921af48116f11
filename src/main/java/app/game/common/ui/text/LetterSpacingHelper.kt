package app.game.common.ui.text

import android.content.Context

object LetterSpacingHelper {
    /** Letter spacing in em, smaller when the user has enlarged the font. */
    fun getLetterSpacing(context: Context): Float = 0.05f / context.resources.configuration.fontScale
}
