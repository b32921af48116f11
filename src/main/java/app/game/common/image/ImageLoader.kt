/*
 * A small builder over Glide bound to an activity: set a URL and options, then into loads the
 * image into an ImageView.
 */
package app.game.common.image

import android.app.Activity
import android.widget.ImageView
import app.ui.widget.image.option.ImageOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions

/** Loads images with Glide. */
object ImageLoader {
    fun with(activity: Activity) = Request(Glide.with(activity))

    class Request(private val glide: RequestManager) {
        private var url: String? = null
        // Empty RequestOptions are used unless options is called; each options call replaces the
        // earlier options rather than merging with them.
        private var options = RequestOptions()

        fun load(url: String?) = apply { this.url = url }

        fun options(options: ImageOptions) = apply { this.options = options.requestOptions }

        // The stored URL, which may be null, is passed to Glide unchanged.
        fun into(view: ImageView) {
            glide.load(url).apply(options).into(view)
        }
    }
}
