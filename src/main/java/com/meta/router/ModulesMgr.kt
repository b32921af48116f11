/*
 * Resolves a module interface through ARouter and caches the result per class, so later calls
 * return the cached instance. A missing implementation throws and is not cached, so the next call
 * tries again; getImpl is a top-level shortcut.
 */
package com.meta.router

import com.alibaba.android.arouter.launcher.ARouter
import java.util.concurrent.ConcurrentHashMap

/** Resolves a module interface to its @Route provider through ARouter. */
object ModulesMgr {
    private val cache = ConcurrentHashMap<Class<*>, Any>()

    fun <T> get(clazz: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return cache.getOrPut(clazz) {
            ARouter.getInstance().navigation(clazz) ?: throw IllegalStateException("no implementation for ${clazz.name}")
        } as T
    }
}

fun <T> getImpl(clazz: Class<T>): T = ModulesMgr.get(clazz)
