/*
 * Flattens a ResIdBean's six fields into a map keyed for analytics events; values may be null.
 */
package app.game.common.params

import com.meta.common.record.ResIdBean

/** ResIdBean as analytics params. */
object ResParams {
    fun withParams(res: ResIdBean): Map<String, Any?> = mapOf(
        "categoryID" to res.categoryID, "param1" to res.param1, "source" to res.source,
        "gameId" to res.gameId, "reqId" to res.reqId, "paramExtra" to res.paramExtra
    )
}
