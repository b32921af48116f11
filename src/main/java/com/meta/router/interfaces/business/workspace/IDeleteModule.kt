/*
 * ARouter provider that starts automatic clearing and reads an integer space grade.
 */
package com.meta.router.interfaces.business.workspace

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface IDeleteModule : IProvider {
    override fun init(context: Context?) {}
    fun startAutoClear()
    fun getSpaceGrade(): Int
}
