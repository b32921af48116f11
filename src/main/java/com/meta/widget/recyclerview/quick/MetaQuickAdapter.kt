/*
 * BaseQuickAdapter bound to a fragment; it takes its activity and its Glide request manager from
 * that fragment, so image loads follow the fragment's lifecycle.
 */
package com.meta.widget.recyclerview.quick

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.meta.widget.recyclerview.MetaViewHolder

abstract class MetaQuickAdapter<T, VH : MetaViewHolder>(layoutResId: Int, private val fragment: Fragment, data: MutableList<T>?) :
    BaseQuickAdapter<T, VH>(layoutResId, data) {

    fun getActivity(): FragmentActivity? = fragment.activity

    fun glideWith(): RequestManager = Glide.with(fragment)

    /**
     * Every holder is created as a plain MetaViewHolder and cast to VH.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createBaseViewHolder(view: View): VH = MetaViewHolder(view) as VH
}
