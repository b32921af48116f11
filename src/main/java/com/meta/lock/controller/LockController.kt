package com.meta.lock.controller

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import app.game.impl.net.MainApi
import com.meta.common.room.bean.LockInfoEntity

/** Lock info per key from the lock server; posts null when the server cannot tell. */
object LockController {
    private val liveData = HashMap<String, MutableLiveData<LockInfoEntity>>()

    @Synchronized
    fun getLiveDataByKey(key: String): LiveData<LockInfoEntity> =
        liveData.getOrPut(key) { MutableLiveData<LockInfoEntity>().also { fetch(key, it) } }

    private fun fetch(key: String, data: MutableLiveData<LockInfoEntity>) {
        MainApi.fetch({ lockInfo(key) }) { data.postValue(it) }
    }

    private fun refreshAll() = synchronized(this) { liveData.toMap() }.forEach { (k, v) -> fetch(k, v) }

    fun initObserver(activity: FragmentActivity) {
        activity.lifecycle.addObserver(object : LifecycleObserver {
            private var started = false
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                if (started) refreshAll()
                started = true
            }
        })
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (grantResults.isNotEmpty()) refreshAll()
    }
}
