package app.core.game

import androidx.lifecycle.MutableLiveData

/** State of the back-to-game overlay: it sets [setShowing] and dismisses itself on the LiveData. */
object GameBackHolder {
    @Volatile
    private var showing = false
    private val dismiss = MutableLiveData<String>()
    fun setShowing(show: Boolean) {
        showing = show
    }
    fun isShowing(): Boolean = showing
    fun getDismissLiveData(): MutableLiveData<String> = dismiss
}
