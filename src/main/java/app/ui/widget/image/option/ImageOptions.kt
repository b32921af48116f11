/*
 * Wraps Glide RequestOptions; the private constructor limits instances to presets such as the
 * shared centerCrop.
 */
package app.ui.widget.image.option

import com.bumptech.glide.request.RequestOptions

/** Image display options for ImageLoader. */
class ImageOptions private constructor(val requestOptions: RequestOptions) {
    companion object {
        val centerCrop = ImageOptions(RequestOptions.centerCropTransform())
    }
}
