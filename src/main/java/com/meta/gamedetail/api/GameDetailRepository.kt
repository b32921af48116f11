package com.meta.gamedetail.api

import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.pojos.MetaAppInfo
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class GameInfoResult(val return_code: Int = 0, val return_msg: String? = null, val data: MetaAppInfo? = null)

interface GameDetailApi {
    @GET("game/info")
    fun getGameInfo(@Query("ver_id") verId: Long): Call<GameInfoResult>
}

object GameDetailRepository {
    /** The game of version [verId] from the app API (GET game/info). */
    fun fetchGameInfo(verId: Long, callback: OnRequestCallback<MetaAppInfo>) {
        HttpRequest.create(HttpInitialize.createService(GameDetailApi::class.java).getGameInfo(verId))
            .call(object : OnRequestCallback<GameInfoResult> {
                override fun onSuccess(data: GameInfoResult) {
                    val info = data.data
                    if (data.return_code == 200 && info != null) callback.onSuccess(info)
                    else callback.onFailed(HttpBaseException(data.return_code, data.return_msg))
                }

                override fun onFailed(e: HttpBaseException) = callback.onFailed(e)
            })
    }
}
