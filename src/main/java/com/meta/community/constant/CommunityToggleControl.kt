package com.meta.community.constant

import app.game.impl.net.MainApi
import com.meta.box.constant.MainKV

/** Community toggles (server config "community"), cached in MMKV. */
object CommunityToggleControl {
    fun fetchToggles() = MainApi.fetch({ config("community") }) { if (it != null) MainKV.put("community_toggles", it.toString()) }
}
