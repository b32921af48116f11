/*
 * Exposes ActivityResultHolder's result and back LiveData to the community page, and lets it turn
 * back interception on while it is away from its home page.
 */
package app.game.impl.community

import androidx.lifecycle.LiveData
import app.core.shared.result.ActivityResultHolder
import com.meta.pojos.ActivityResultBean

/** The community page's side of MainActivity's result/back channel (ActivityResultHolder). */
object CommunityBridge {
    fun activityResult(): LiveData<ActivityResultBean> = ActivityResultHolder.getResultLiveData()
    fun backEvent(): LiveData<String> = ActivityResultHolder.getBackLiveData()
    fun setNotHomePage(notHome: Boolean) = ActivityResultHolder.setBackIntercept(notHome)
}
