package com.meta.common.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/** Base of the app's activities: its layout, a name for reports, a binding id and a main-thread coroutine scope. */
abstract class BaseKtActivity : AppCompatActivity(), CoroutineScope by MainScope() {
    abstract fun layoutId(): Int

    open val actName: String get() = javaClass.simpleName

    open val id: Int get() = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        setContentView(layoutId())
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }
}
