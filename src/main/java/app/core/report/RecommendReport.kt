/*
 * Builds a flat string map from the click details plus the bean's non-null fields and sends it
 * through the game-library API's recommendClick call.
 */
package app.core.report

import app.core.common.resid.ResIdParams
import app.game.impl.gamelib.GameLibApi
import com.meta.box.gamelib.mv.GameLibraryViewModel.Companion.callback
import com.meta.common.record.ResIdBean
import com.meta.net.http.HttpInitialize
import com.meta.net.http.core.HttpRequest

/** Reports a click on a recommended game back to the recommendation service (fire and forget). */
object RecommendReport {
    fun trackItemClick(
        libra: String, reqId: String, reqCount: Int, isRec: Boolean, isSpec: Int, gameId: Long,
        packageName: String?, adapterPos: Int, resIdBean: ResIdBean
    ) {
        // The bean's values are turned into strings first. On a key clash the right-hand map wins,
        // so the reqId and gameId arguments replace the bean's own; a null packageName is sent as
        // an empty string.
        val params = ResIdParams.toMap(resIdBean).mapValues { it.value.toString() } + mapOf(
            "libra" to libra, "reqId" to reqId, "reqCount" to "$reqCount", "isRec" to "$isRec", "isSpec" to "$isSpec",
            "gameId" to "$gameId", "packageName" to packageName.orEmpty(), "adapterPos" to "$adapterPos"
        )
        // The call is given callback with an empty block, so nothing here reads the response.
        HttpRequest.create(HttpInitialize.createService(GameLibApi::class.java).recommendClick(params)).call(callback {})
    }
}
