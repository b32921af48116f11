/*
 * BaseViewHolder with shortcuts to its item view's context, resources and click listeners.
 */
package com.meta.widget.recyclerview

import android.content.Context
import android.view.View
import androidx.annotation.DimenRes
import androidx.annotation.IdRes
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class MetaViewHolder(view: View) : BaseViewHolder(view) {
    val context: Context get() = itemView.context

    fun setOnItemClickListener(l: View.OnClickListener?) = itemView.setOnClickListener(l)

    /**
     * Sets the listener on the child with this id rather than on the whole row, which
     * setOnItemClickListener covers.
     */
    fun setOnClickListener(@IdRes viewId: Int, l: View.OnClickListener?) = getView<View>(viewId).setOnClickListener(l)

    fun getDimension(@DimenRes id: Int): Float = itemView.resources.getDimension(id)
}
