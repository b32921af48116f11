/*
 * Lets subclasses implement bindItem instead of bind; bind is final and only forwards to bindItem.
 */
package app.game.lib.list.binder

import androidx.fragment.app.Fragment
import com.meta.widget.recyclerview.MetaViewHolder

abstract class BaseBinder<T>(fragment: Fragment) : app.game.widget.recycler.binder.BaseBinder<T>(fragment) {
    abstract fun bindItem(holder: MetaViewHolder, data: T)
    final override fun bind(holder: MetaViewHolder, data: T) = bindItem(holder, data)
}
