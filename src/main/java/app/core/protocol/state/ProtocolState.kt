/*
 * Keeps the agreement flag in the default MMKV store; it reads false until setAgreed runs, and
 * nothing here resets it.
 */
package app.core.protocol.state

import com.tencent.mmkv.MMKV

/** The persisted user-agreement flag. */
object ProtocolState {
    private const val KEY = "protocol_agreed"

    fun isAgreed(): Boolean = MMKV.defaultMMKV().getBoolean(KEY, false)

    fun setAgreed() {
        MMKV.defaultMMKV().putBoolean(KEY, true)
    }
}
