/*
 * Router entry that opens CategoryDetailActivity for a category, passing classify, tag and the
 * ResIdBean as extras under the activity's own key constants.
 */
package app.game.impl

import android.app.Activity
import android.content.Intent
import app.game.impl.gamelib.CategoryDetailActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.record.ResIdBean
import com.meta.router.interfaces.business.category.ICategoryModule

@Route(path = "/gamelib/category")
class CategoryModuleImpl : ICategoryModule {
    override fun gotoCategoryDetail(activity: Activity?, classify: String?, tag: String?, resIdBean: ResIdBean) {
        // A null activity means nothing can be started, so the call is dropped silently.
        activity ?: return
        activity.startActivity(Intent(activity, CategoryDetailActivity::class.java)
            .putExtra(CategoryDetailActivity.EXTRA_CLASSIFY, classify)
            .putExtra(CategoryDetailActivity.EXTRA_TAG, tag)
            .putExtra(CategoryDetailActivity.EXTRA_RES_ID, resIdBean))
    }
}
