package com.meta.p4n.trace

import android.util.Log

/** Logger: with two or more arguments the first is the tag; the rest are joined by spaces (a Throwable as its stack trace). */
object L {
    private const val TAG = "L"

    @JvmStatic fun d(vararg args: Any?) = log(Log.DEBUG, args)
    @JvmStatic fun e(vararg args: Any?) = log(Log.ERROR, args)
    @JvmStatic fun i(vararg args: Any?) = log(Log.INFO, args)
    @JvmStatic fun v(vararg args: Any?) = log(Log.VERBOSE, args)
    @JvmStatic fun w(vararg args: Any?) = log(Log.WARN, args)

    private fun log(priority: Int, args: Array<out Any?>) {
        val tag = if (args.size >= 2) args[0].toString() else TAG
        val rest = if (args.size >= 2) args.drop(1) else args.toList()
        Log.println(priority, tag, rest.joinToString(" ") { if (it is Throwable) Log.getStackTraceString(it) else it.toString() })
    }
}
