/*
 * Callbacks for screens told that their tab, or column tab, was reselected.
 */
package app.game.common.tab

interface TabReselectable {
    fun onTabReselected()
}

interface ColumnTabReselectable {
    fun onColumnTabReselected()
}
