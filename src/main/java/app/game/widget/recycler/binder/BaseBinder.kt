/*
 * Per-type item binder base: subclasses supply layoutId and bind, while setupView and the attach
 * and detach hooks default to no-ops.
 */
package app.game.widget.recycler.binder

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.meta.widget.recyclerview.MetaViewHolder
import com.meta.widget.recyclerview.multitype.MetaMultiTypeAdapter

/** Binds one item class of a [MetaMultiTypeAdapter]; [context] is the hosting fragment. */
abstract class BaseBinder<T>(val context: Fragment) {
    abstract val layoutId: Int
    /**
     * Declared lateinit, so reading it before it is assigned throws.
     */
    lateinit var adapter: MetaMultiTypeAdapter
    /**
     * Null while the fragment is not attached to an activity.
     */
    val activity: FragmentActivity? get() = context.activity

    open fun setupView(holder: MetaViewHolder) {}
    abstract fun bind(holder: MetaViewHolder, data: T)
    open fun onViewAttachedToWindow(holder: MetaViewHolder) {}
    open fun onViewDetachedFromWindow(holder: MetaViewHolder) {}
}
