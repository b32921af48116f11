/*
 * Launch intents go through handleIntent, which stores the channel data and then recomputes the
 * day counts via refreshBuyLive. getBuyLiveChannel prefers the in-memory channel, set by
 * bindActivity or by the last intent, over the stored one.
 */
package com.meta.box.buylive

import android.app.Activity
import android.content.Intent
import app.game.impl.RelayDispatchImpl
import com.meta.common.mmkv.MMKVManager
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Paid-acquisition ("buy live") parameters from the launch intent (extras or link query
 * "buy_live_channel", "buy_live_params", "relay_uri"), kept in the buy-live MMKV that HttpInit reads.
 */
object BuyLiveUtil {
    private var channel: String? = null
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    fun bindActivity(activity: Activity) {
        // Host of the referring Uri, or null when there is no referrer.
        channel = activity.referrer?.host
    }

    fun handleIntent(activity: Activity, intent: Intent?) {
        intent ?: return
        // Extras take precedence over the link; opaque links are skipped because getQueryParameter
        // throws on them.
        fun param(key: String) = intent.getStringExtra(key) ?: intent.data?.takeIf { it.isHierarchical }?.getQueryParameter(key)
        // Saved even when the intent carries no channel.
        param("relay_uri")?.let { RelayDispatchImpl.save(it) }
        // Without a channel, nothing else is stored or counted.
        val ch = param("buy_live_channel") ?: return
        channel = ch
        val kv = MMKVManager.getBuyLiveMMKV()
        kv.putString("buy_live_channel", ch)
        kv.putString("buy_live_params", param("buy_live_params").orEmpty())
        kv.putString("buy_live_time", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()))
        kv.putInt("buy_live_count", kv.getInt("buy_live_count", 0) + 1)
        // Written only once, so later launches keep the first day.
        if (kv.getString("buy_live_register_time", "").isNullOrEmpty()) kv.putString("buy_live_register_time", dayFormat.format(Date()))
        refreshBuyLive()
    }

    fun handleNewIntent(activity: Activity, intent: Intent?) = handleIntent(activity, intent)

    /** Days since the buy-live registration, stored under the login or not-login key. */
    fun refreshBuyLive() {
        val kv = MMKVManager.getBuyLiveMMKV()
        val registerTime = kv.getString("buy_live_register_time", "").orEmpty()
        if (registerTime.isEmpty()) return
        val days = try {
            // Both sides are day-only midnights, so a launch at any hour three calendar days after
            // registration gives 3.
            TimeUnit.MILLISECONDS.toDays(dayFormat.parse(dayFormat.format(Date()))!!.time - dayFormat.parse(registerTime)!!.time).toInt()
        } catch (e: Exception) {
            // An unparsable stored day leaves both day counters unchanged.
            return
        }
        val login = ModulesMgr.get(ILoginModule::class.java).isLogin()
        kv.putInt(if (login) "buy_live_login_days" else "buy_live_not_login_days", days)
    }

    fun getBuyLiveChannel(): String? = channel ?: MMKVManager.getBuyLiveMMKV().getString("buy_live_channel", null)
}
