package com.meta.widget.recyclerview.quick

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.meta.widget.recyclerview.MetaViewHolder

abstract class MetaQuickAdapter<T, VH : MetaViewHolder>(layoutResId: Int, private val fragment: Fragment, data: MutableList<T>?) :
    BaseQuickAdapter<T, VH>(layoutResId, data) {

    fun getActivity(): FragmentActivity? = fragment.activity

    fun glideWith() = MetaGlideRequests(Glide.with(fragment))

    @Suppress("UNCHECKED_CAST")
    override fun createBaseViewHolder(view: View): VH = MetaViewHolder(view) as VH
}

/** Glide's request manager under the names the callers use: 骊(url) = load. */
class MetaGlideRequests(private val glide: RequestManager) {
    fun 骊(url: String?) = MetaGlideRequest(glide.load(url))
}

/** 骊(res) = placeholder, 虋(res) = error, 骊(view) = into. */
class MetaGlideRequest(private var req: RequestBuilder<Drawable>) {
    fun 骊(@DrawableRes id: Int) = apply { req = req.placeholder(id) }
    fun 虋(@DrawableRes id: Int) = apply { req = req.error(id) }
    fun 骊(view: ImageView) { req.into(view) }
}
