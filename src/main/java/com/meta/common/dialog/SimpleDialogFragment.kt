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
        inflater.inflate(layout, container, false).also { view ->
            clicks.forEach { (id, listener) ->
                view.findViewById<View>(id)?.setOnClickListener {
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
        private val fragment = SimpleDialogFragment()
        fun layout(@LayoutRes id: Int) = apply { fragment.layout = id }
        fun cancelable(cancelable: Boolean) = apply { fragment.isCancelable = cancelable }
        fun cancelOnTouchOutside(cancel: Boolean) = apply { fragment.touchOutside = cancel }
        fun autoDismiss(dismiss: Boolean) = apply { fragment.autoDismiss = dismiss }
        fun onClick(@IdRes viewId: Int, listener: () -> Unit) = apply { fragment.clicks[viewId] = listener }
        fun show(fm: FragmentManager, tag: String) {
            if (fm.findFragmentByTag(tag) == null) fragment.show(fm, tag)
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
