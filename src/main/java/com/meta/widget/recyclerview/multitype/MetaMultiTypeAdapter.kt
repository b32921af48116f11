/*
 * RecyclerView adapter that maps each item to a binder by its class. register stores the class and
 * the binder side by side, and a binder's index in those lists serves as the view type. Each
 * holder is inflated from its binder's layoutId and passed to setupView once, and bind then
 * receives each item. A trailing footer row has its own view type. Binders must be registered
 * before the list is shown.
 */
package com.meta.widget.recyclerview.multitype

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.game.widget.recycler.binder.BaseBinder
import com.meta.widget.recyclerview.MetaViewHolder

/** One binder per item class; keeps the list it was given, plus an optional trailing footer row. */
class MetaMultiTypeAdapter(val items: List<Any>) : RecyclerView.Adapter<MetaViewHolder>() {
    interface Footer {
        fun create(parent: ViewGroup): MetaViewHolder
        fun bind(holder: MetaViewHolder)
    }

    private val classes = ArrayList<Class<*>>()
    private val binders = ArrayList<BaseBinder<*>>()
    var footer: Footer? = null

    fun getList(): List<Any>? = items

    fun <T> register(clazz: Class<T>, binder: BaseBinder<T>) {
        binder.adapter = this
        classes.add(clazz)
        binders.add(binder)
    }

    override fun getItemCount() = items.size + if (footer != null) 1 else 0

    override fun getItemViewType(position: Int): Int {
        if (position >= items.size) return FOOTER
        val cls = items[position].javaClass
        // The exact class is tried first, then the first registered supertype. Example: with Any
        // registered before String, a String gets index 1 and an Int falls back to 0.
        val i = classes.indexOf(cls).takeIf { it >= 0 } ?: classes.indexOfFirst { it.isAssignableFrom(cls) }
        require(i >= 0) { "No binder registered for ${cls.name}" }
        return i
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MetaViewHolder {
        if (viewType == FOOTER) return footer!!.create(parent)
        val binder = binders[viewType]
        return MetaViewHolder(LayoutInflater.from(parent.context).inflate(binder.layoutId, parent, false))
            .also { binder.setupView(it) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: MetaViewHolder, position: Int) {
        if (holder.itemViewType == FOOTER) footer?.bind(holder)
        else (binders[holder.itemViewType] as BaseBinder<Any>).bind(holder, items[position])
    }

    override fun onViewAttachedToWindow(holder: MetaViewHolder) {
        // getOrNull skips the footer, whose view type is not a binder index.
        binders.getOrNull(holder.itemViewType)?.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: MetaViewHolder) {
        binders.getOrNull(holder.itemViewType)?.onViewDetachedFromWindow(holder)
    }

    private companion object {
        const val FOOTER = Int.MAX_VALUE
    }
}
