/*
 * Retrofit endpoints for the main screen, plus a helper that runs one of them in a coroutine and
 * hands only the payload of a 200 answer to a callback. Every endpoint returns the ApiResult
 * envelope, and fetch checks its return_code instead of relying on the HTTP layer.
 */
package app.game.impl.net

import com.google.gson.JsonObject
import com.meta.appointment.AppointmentBean
import com.meta.common.room.bean.LockInfoEntity
import com.meta.net.http.HttpInitialize
import com.meta.p4n.trace.L
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * With all defaults, a code of 0 and null data count as failure in fetch, since only 200 passes.
 */
class ApiResult<T>(val return_code: Int = 0, val return_msg: String? = null, val data: T? = null)

/** The main screen's calls to the app API (base LibBuildConfig.BASE_URL_NEW). */
interface MainApi {
    @GET("lock/info") suspend fun lockInfo(@Query("key") key: String): ApiResult<LockInfoEntity>
    @GET("config/{name}") suspend fun config(@Path("name") name: String): ApiResult<JsonObject>
    @GET("community/unread") suspend fun unread(): ApiResult<JsonObject>
    @GET("appointment/list") suspend fun appointments(): ApiResult<AppointmentBean>
    @GET("user/status") suspend fun userStatus(): ApiResult<JsonObject>
    @FormUrlEncoded @POST("analytics/event") suspend fun event(@FieldMap fields: Map<String, String>): ApiResult<JsonObject>

    companion object {
        /** Runs [call] off the main thread; [onResult] gets data, or null on any failure or non-200 code. */
        fun <T> fetch(call: suspend MainApi.() -> ApiResult<T>, onResult: (T?) -> Unit) {
            // GlobalScope is not bound to any lifecycle, so onResult can run after the caller is
            // gone, and it runs on an IO thread.
            GlobalScope.launch(Dispatchers.IO) {
                val result = try {
                    HttpInitialize.createService(MainApi::class.java).call()
                } catch (e: Throwable) {
                    L.e("MainApi", e); null
                }
                onResult(result?.takeIf { it.return_code == 200 }?.data)
            }
        }
    }
}
