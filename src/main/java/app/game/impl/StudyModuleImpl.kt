/*
 * Router service keeping study mode and an app start counter in MainKV and opening
 * StudyModeActivity.
 */
package app.game.impl

import android.app.Activity
import android.content.Intent
import app.game.impl.study.StudyModeActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.box.constant.MainKV
import com.meta.router.interfaces.business.home.IStudyModule

@Route(path = "/mainscreen/study")
class StudyModuleImpl : IStudyModule {
    override val isStudyModel: Boolean get() = MainKV.getBool("study_mode")

    /**
     * Only starts the activity; the three extra arguments are not read.
     */
    override fun goStudyModel(activity: Activity, a: Int, b: Int, c: Boolean) {
        activity.startActivity(Intent(activity, StudyModeActivity::class.java))
    }

    /**
     * Reads the stored count and writes it back plus one.
     */
    override fun setAppStartCount() = MainKV.put("app_start_count", MainKV.getInt("app_start_count") + 1)

    override fun changeCurrentModel(isStudy: Boolean) = MainKV.put("study_mode", isStudy)
}
