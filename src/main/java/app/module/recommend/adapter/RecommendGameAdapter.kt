/*
 * Binds recommended-game entries to a list row with an icon and a name, and reports exposure and
 * clicks through callbacks supplied by the caller. On attach and detach, a row's entry is looked
 * up by its adapter position. Entries with neither a package name nor a CDN URL are skipped, and
 * the others are passed to attachListener or detachListener. bind fixes positionOffset once, from
 * the first row it binds, so that indices reported relative to that row start at 1. Every exposure
 * and click carries a ResIdBean with category 3701.
 */
package app.module.recommend.adapter

import androidx.fragment.app.Fragment
import app.game.widget.recycler.binder.BaseBinder
import com.meta.common.record.ResIdBean
import com.meta.common.utils.OneClickUtil
import com.meta.home.recommend.bean.RecommendGamesEntity.DataBeanX.DataBean
import com.meta.p4n.trace.L
import com.meta.widget.img.MetaImageView
import com.meta.widget.recyclerview.MetaViewHolder
import com.tools.growth.balljump.vivo.R

class RecommendGameAdapter(
    fragment: Fragment,
    private val onClickedItem: (DataBean, Int, ResIdBean) -> Unit
) : BaseBinder<DataBean>(fragment) {

    /**
     * Receives the entry and its adapter position when a reportable row leaves the window.
     */
    @JvmField
    var detachListener: ((DataBean, Int) -> Unit)? = null

    /**
     * Receives the entry, the raw adapter position, a ResIdBean holding that raw position, and the
     * position relative to positionOffset.
     */
    @JvmField
    var attachListener: ((DataBean, Int, ResIdBean,Int) -> Unit)? = null

    // 首个游戏条目的位置偏移，Int.MIN_VALUE 表示尚未计算
    @JvmField
    var positionOffset = Int.MIN_VALUE

    fun setDetachListener(listener: (DataBean, Int) -> Unit) {
        this.detachListener = listener
    }

    fun setAttachListener(listener: (DataBean, Int, ResIdBean,Int) -> Unit) {
        attachListener = listener
    }

    override fun onViewAttachedToWindow(holder: MetaViewHolder) {
        super.onViewAttachedToWindow(holder)
        val position = holder.adapterPosition
        val list = adapter.getList()
        // Rejects negative positions and positions past the end of the current list, so a row that
        // is no longer bound reports nothing.
        if (position >= 0 && !list.isNullOrEmpty() && position <= list.lastIndex) {
            // Entries of any other type are ignored silently.
            val bean = list[position] as? DataBean ?: return
            val packageName = bean.packageName
            // 无跳转地址
            if (packageName.isNullOrEmpty() && bean.cdnUrl.isNullOrEmpty()) {
                return
            }
            // Unlike the ResIdBean built in bind, param1 here is the raw adapter position.
            val resId = ResIdBean
                .obtain()
                .setCategoryID(3701)
                .setParam1(position)
                .setSource(bean.isSpec)
            // The last argument is relative: with positionOffset 1, a row at adapter position 5
            // reports 4.
            attachListener?.invoke(bean, position, resId,
                holder.adapterPosition - positionOffset
            )
            L.d("xax_recommend", "onViewAttachedToWindow", position, bean.displayName)
        }
    }

    override fun onViewDetachedFromWindow(holder: MetaViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val position = holder.adapterPosition
        val list = adapter.getList()
        if (position >= 0 && !list.isNullOrEmpty() && position <= list.lastIndex) {
            val bean = list[position] as? DataBean ?: return
            if (bean.packageName.isNullOrEmpty() && bean.cdnUrl.isNullOrEmpty()) {
                return
            }
            detachListener?.invoke(bean, position)
            L.d("xax_recommend", "onViewDetachedFromWindow", position, bean.displayName)
        }
    }
    override val layoutId: Int
        get() = R.layout.item_game_box_game

    override fun bind(holder: MetaViewHolder, data: DataBean) {
        val ivIcon = holder.getView<MetaImageView>(R.id.item_app_icon)
        ivIcon.setImage(data.iconUrl, R.drawable.app_icon_placeholder)
        holder.setText(R.id.item_app_name, data.displayName ?: "")
        // Only the first bind sets the offset. If that row sits at adapter position 2, the offset
        // becomes 1 and that row counts as 1.
        if (positionOffset == Int.MIN_VALUE) {
            positionOffset = holder.adapterPosition - 1
        }
        // This is built at bind time, so a click reports the relative position the row had when
        // bound, while the entry's position comes from the holder at click time.
        val resId = ResIdBean
            .obtain()
            .setCategoryID(3701)
            .setParam1(holder.adapterPosition - positionOffset)
            .setSource(data.isSpec)
        holder.itemView.setOnClickListener {
            if (data.packageName.isNullOrEmpty() && data.cdnUrl.isNullOrEmpty()) {
                return@setOnClickListener
            }
            // Clicks that the quick-click check flags for this view id are dropped.
            if (OneClickUtil.checkQuikClick(it.id)) {
                return@setOnClickListener
            }
            onClickedItem.invoke(data, holder.adapterPosition, resId)
        }
    }
}
