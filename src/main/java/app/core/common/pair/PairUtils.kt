/*
 * A pair whose two values can be reassigned, plus a factory that builds one.
 */
package app.core.common.pair

data class MutablePair<A, B>(var first: A, var second: B)

object PairUtils {
    fun <A, B> create(a: A, b: B) = MutablePair(a, b)
}
