/*
 * Callbacks for tracking the community page's current URL and recognizing community URLs.
 */
package app.game.impl.community

interface CommunityListener {
    fun updateUrl(url: String?)
    fun isCommunityPage(url: String): Boolean
}
