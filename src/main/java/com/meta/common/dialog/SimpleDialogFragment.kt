package com.meta.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** A dialog of one layout whose listed views run a listener (and dismiss it when autoDismiss). */
class SimpleDialogFragment : DialogFragment() {
    private var layout = 0
    private var touchOutside = true
    private var autoDismiss = true
    private val clicks = LinkedHashMap<Int, () -> Unit>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layout, container, false).also { v ->
            clicks.forEach { (id, listener) ->
                v.findViewById<View>(id)?.setOnClickListener {
                    listener()
                    if (autoDismiss) dismissAllowingStateLoss()
                }
            }
        }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(touchOutside)
    }

    class Builder {
        private val f = SimpleDialogFragment()
        fun layout(@LayoutRes id: Int) = apply { f.layout = id }
        fun cancelable(b: Boolean) = apply { f.isCancelable = b }
        fun cancelOnTouchOutside(b: Boolean) = apply { f.touchOutside = b }
        fun autoDismiss(b: Boolean) = apply { f.autoDismiss = b }
        fun onClick(@IdRes viewId: Int, listener: () -> Unit) = apply { f.clicks[viewId] = listener }
        fun show(fm: FragmentManager, tag: String) {
            if (fm.findFragmentByTag(tag) == null) f.show(fm, tag)
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
