package app.common.router.launcher.common

import com.alibaba.android.arouter.launcher.ARouter

/** The app's other name for ARouter's entry (static from Java). */
object Router {
    @JvmStatic
    fun getInstance(): ARouter = ARouter.getInstance()
}
