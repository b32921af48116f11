package com.meta.widget.img

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide

/** The app's image view; images come through Glide. */
open class MetaImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    /**
     * The same drawable shows while loading and when the load fails; the request is bound to this
     * view, so a new call replaces the previous one.
     */
    fun setImage(url: String?, @DrawableRes placeholder: Int) {
        Glide.with(this).load(url).placeholder(placeholder).error(placeholder).into(this)
    }
}
