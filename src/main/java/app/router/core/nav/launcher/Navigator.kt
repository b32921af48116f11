package app.router.core.nav.launcher

import com.alibaba.android.arouter.launcher.ARouter

/** The app's name for ARouter's entry. */
object Navigator {
    fun getInstance(): ARouter = ARouter.getInstance()
}
