package app.core.common.page

/** A page the host can ask to reload (e.g. on tab reselect). */
interface LibraryPage {
    fun onRefreshPage()
}
