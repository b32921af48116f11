package com.meta.p4n.delegate

import java.util.concurrent.ConcurrentHashMap

/** Values the host app provides by name to the loader side. */
object ValueGet {
    private val providers = ConcurrentHashMap<String, () -> Any?>()

    @JvmStatic
    fun register(name: String, provider: () -> Any?) {
        providers[name] = provider
    }

    @JvmStatic
    operator fun invoke(name: String): Any? = providers[name]?.invoke()
}
