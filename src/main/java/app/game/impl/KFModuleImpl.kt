/*
 * Fetches the user status through MainApi and stores its cheat and withdrawEnabled booleans in
 * MainKV.
 */
package app.game.impl

import app.game.impl.net.MainApi
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.box.constant.MainKV
import com.meta.router.interfaces.func.kf.IKFModule

/** Keeps the signed-in user's anti-cheat and withdraw state from the server. */
@Route(path = "/mainscreen/kf")
class KFModuleImpl : IKFModule {
    override fun updateCheatAndWithdraw() = MainApi.fetch({ userStatus() }) {
        // A null result leaves the stored values unchanged; an absent field is stored as false.
        if (it != null) {
            MainKV.put("kf_cheat", it.get("cheat")?.asBoolean ?: false)
            MainKV.put("kf_withdraw_enabled", it.get("withdrawEnabled")?.asBoolean ?: false)
        }
    }
}
