/*
 * Turns a ResIdBean's six named fields into an analytics map, dropping null fields; for example, a
 * bean with only gameId and source set gives a two-entry map.
 */
package app.core.common.resid

import com.meta.common.record.ResIdBean

object ResIdParams {
    /** The bean's set values as analytics params. */
    @JvmStatic
    fun toMap(bean: ResIdBean): Map<String, Any> = listOf(
        "categoryID" to bean.categoryID, "param1" to bean.param1, "source" to bean.source,
        "gameId" to bean.gameId, "reqId" to bean.reqId, "paramExtra" to bean.paramExtra
    ).mapNotNull { (k, v) -> v?.let { k to it } }.toMap()
}
