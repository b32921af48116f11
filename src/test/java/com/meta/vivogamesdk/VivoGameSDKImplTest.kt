/*
 * Drives VivoGameSDKImpl against VivoUnionSDK: a login with an account set reports userId/token
 * from the open id and token, a login with no account reports cancel, and onExit shows a dialog
 * whose negative button keeps the game open while the positive one finishes it.
 */
package com.meta.vivogamesdk

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import app.game.sdk.bean.UserInfo
import app.game.sdk.callback.LoginCallback
import com.vivo.unionsdk.open.VivoUnionSDK
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class VivoGameSDKImplTest {
    @Test
    fun initLoginAndExit() {
        val sdk = VivoGameSDKImpl()
        sdk.init(RuntimeEnvironment.getApplication(), false)
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        val got = ArrayList<String>()
        val cb = object : LoginCallback {
            override fun onSuccess(info: UserInfo) { got.add("${info.userId}/${info.token}") }
            override fun onCancel() { got.add("cancel") }
        }
        VivoUnionSDK.setAccount("open1", "tok1", "Ann")
        sdk.login(game, cb)
        // Clearing the account makes the next login report cancel rather than success.
        VivoUnionSDK.setAccount(null, null, null)
        sdk.login(game, cb)
        assertEquals(listOf("open1/tok1", "cancel"), got)
        sdk.onExit(game)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Lets work posted by the click run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(game.isFinishing)
        sdk.onExit(game)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(game.isFinishing)
    }
}
