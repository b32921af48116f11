/*
 * Study-mode screen: its layout has an exit view that switches study mode off through IStudyModule
 * and then closes this activity.
 */
package app.game.impl.study

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.home.IStudyModule
import com.tools.growth.balljump.vivo.R

/** The study-mode page; its button leaves study mode. */
class StudyModeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_mode)
        findViewById<View>(R.id.tv_exit_study).setOnClickListener {
            // The mode is switched off before finish(), so it has already changed when this screen
            // closes.
            ModulesMgr.get(IStudyModule::class.java).changeCurrentModel(false)
            finish()
        }
    }
}
