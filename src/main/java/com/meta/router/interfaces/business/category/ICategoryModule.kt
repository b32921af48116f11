/*
 * ARouter provider that opens a category detail page; activity, classify and tag may be null, but
 * resIdBean may not.
 */
package com.meta.router.interfaces.business.category

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.meta.common.record.ResIdBean

interface ICategoryModule : IProvider {
    override fun init(context: Context?) {}
    fun gotoCategoryDetail(activity: Activity?, classify: String?, tag: String?, resIdBean: ResIdBean)
}
