/*
 * ARouter provider exposing a read-only messageNum count; init does nothing by default.
 */
package com.meta.router.interfaces.business.home

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface IRecommendModule : IProvider {
    override fun init(context: Context?) {}
    val messageNum: Int
}
