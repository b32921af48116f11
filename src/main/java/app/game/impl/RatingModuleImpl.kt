package app.game.impl

import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.router.interfaces.business.rating.IRatingModule

/** Keeps the activities on which the rating prompt is never shown. */
@Route(path = "/rating/module")
class RatingModuleImpl : IRatingModule {
    val bannedActivities = mutableSetOf<String>()

    override fun banRatingThisActivity(activityClassName: String) {
        bannedActivities.add(activityClassName)
    }
}
