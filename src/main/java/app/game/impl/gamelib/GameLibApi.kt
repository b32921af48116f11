/*
 * Retrofit declarations for the game library: the category list, recommended and per-category game
 * pages, and a form-posted recommend click.
 */
package app.game.impl.gamelib

import com.meta.box.gamelib.mv.bean.CollectBean
import com.meta.home.recommend.bean.RecommendGamesEntity
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/** Game-library endpoints on LibBuildConfig.BASE_URL_NEW. */
interface GameLibApi {
    @GET("game/categories")
    fun categories(): Call<Envelope<List<CollectBean>>>

    @GET("game/recommend")
    fun recommend(@QueryMap params: Map<String, String>): Call<RecommendGamesEntity>

    @GET("game/category/games")
    fun categoryGames(@QueryMap params: Map<String, String>): Call<RecommendGamesEntity>

    @FormUrlEncoded
    @POST("game/recommend/click")
    fun recommendClick(@FieldMap params: Map<String, String>): Call<Envelope<Any>>
}

/**
 * Server response wrapper: data is null when absent, and the category pages count only return_code
 * 200 as success.
 */
class Envelope<T> {
    var return_code: Int = 0
    var return_msg: String? = null
    var data: T? = null
}
