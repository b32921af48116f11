/*
 * Process-wide tab id list; setTabIds keeps a copy, not the caller's list.
 */
package app.game.impl.main

object FragmentTabHelper {
    private var tabIds: List<Int> = emptyList()
    fun setTabIds(ids: List<Int>) {
        tabIds = ids.toList()
    }
    fun getTabIds(): List<Int> = tabIds
}
