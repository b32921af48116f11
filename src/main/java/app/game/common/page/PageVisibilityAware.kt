/*
 * Contract for objects notified when their page is shown or hidden.
 */
package app.game.common.page

interface PageVisibilityAware {
    fun onPageVisibilityChanged(visible: Boolean)
}
