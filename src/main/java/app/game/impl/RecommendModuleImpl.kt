/*
 * Exposes the community tab's unread count as the message number, read fresh on every access.
 */
package app.game.impl

import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.community.tab.CommunityTabViewModel
import com.meta.router.interfaces.business.home.IRecommendModule

@Route(path = "/mainscreen/recommend")
class RecommendModuleImpl : IRecommendModule {
    override val messageNum: Int get() = CommunityTabViewModel.unreadCount
}
