/*
 * ARouter provider around a study mode: a read-only isStudyModel flag, a switch through
 * changeCurrentModel, and a launch call.
 */
package com.meta.router.interfaces.business.home

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface IStudyModule : IProvider {
    override fun init(context: Context?) {}
    val isStudyModel: Boolean
    fun goStudyModel(activity: Activity, a: Int, b: Int, c: Boolean)
    fun setAppStartCount()
    fun changeCurrentModel(isStudy: Boolean)
}
