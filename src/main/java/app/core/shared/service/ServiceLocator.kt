/*
 * Maps a class to one registered implementation in a ConcurrentHashMap; registering the same class
 * again replaces the earlier entry, and get returns null for an unregistered class.
 */
package app.core.shared.service

import java.util.concurrent.ConcurrentHashMap

object ServiceLocator {
    private val services = ConcurrentHashMap<Class<*>, Any>()
    fun <T : Any> register(clazz: Class<T>, impl: T) {
        services[clazz] = impl
    }
    @Suppress("UNCHECKED_CAST")
    fun <T> get(clazz: Class<T>): T? = services[clazz] as T?
}
