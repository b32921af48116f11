package app.game.impl.tab

import app.game.impl.community.CommunityListener

/** Hides the bottom tabs on community detail pages; answers the community page's listener calls. */
interface TabVisibilityCallback : CommunityListener {
    fun shouldHideTabs(screenName: String?): Boolean
    override fun updateUrl(url: String?) {
        shouldHideTabs(url)
    }
    override fun isCommunityPage(url: String): Boolean = shouldHideTabs(url)
}
