package com.meta.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.meta.p4n.trace.L

abstract class BaseKtFragment : Fragment() {
    private var dataInitDone = false

    abstract fun getLayoutId(): Int
    open fun getPageName(): String = javaClass.simpleName
    abstract fun initView(root: View)
    abstract fun initData()
    open fun initViewModel() {}
    open fun isLazyLoad(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initViewModel()
        if (!isLazyLoad()) loadData()
    }

    override fun onResume() {
        super.onResume()
        L.d("page", "enter", getPageName())
        if (!dataInitDone) loadData()
    }

    override fun onPause() {
        super.onPause()
        L.d("page", "leave", getPageName())
    }

    private fun loadData() {
        dataInitDone = true
        initData()
    }
}
