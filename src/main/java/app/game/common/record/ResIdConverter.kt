/*
 * Turns a ResIdBean into a parameter map by delegating to ResIdParams.toMap.
 */
package app.game.common.record

import app.core.common.resid.ResIdParams
import com.meta.common.record.ResIdBean

object ResIdConverter {
    fun toParams(bean: ResIdBean): Map<String, Any> = ResIdParams.toMap(bean)
}
