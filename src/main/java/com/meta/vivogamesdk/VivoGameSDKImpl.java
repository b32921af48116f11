/*
 * Adapts VivoUnionSDK to GameSDKAdapter. init starts the SDK with self-check off. login registers
 * an account callback and then starts the login flow. onExit hands exit to the SDK and calls
 * ExitHelper.exit only when onExitConfirm fires. A successful login reaches the caller's
 * LoginCallback as a UserInfo built from the open id and auth token.
 */
package com.meta.vivogamesdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.meta.easygamesdk.GameSDKAdapter;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import app.game.sdk.callback.LoginCallback;
import app.game.sdk.bean.UserInfo;
import app.game.sdk.util.ExitHelper;

public class VivoGameSDKImpl extends GameSDKAdapter {


    @Override
    public void init(Application app, boolean debug) {
        VivoConfigInfo vivoConfigInfo = new VivoConfigInfo();
        vivoConfigInfo.setSelfCheck(false);
        VivoUnionSDK.initSdk(app, "YOUR_VIVO_APP_ID", debug, vivoConfigInfo);
    }


    @Override
    public void login(Activity activity, LoginCallback callback) {
        Log.e("devtester", "VivoGameSDKImpl login");
        // Registration comes before VivoUnionSDK.login so this call's result reaches the new
        // callback; each login call registers a fresh one.
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String openId, String authToken, String userName) {
                Log.e("devtester", "VivoGameSDKImpl login onVivoAccountLogin " + openId);
                UserInfo userInfo = new UserInfo();
                // userName is not passed on; only authToken and openId reach UserInfo.
                userInfo.setToken(authToken);
                userInfo.setUserId(openId);
                callback.onSuccess(userInfo);
            }

            @Override
            public void onVivoAccountLogout(int code) {
                Log.e("devtester", "VivoGameSDKImpl login onVivoAccountLogout ");
            }

            @Override
            public void onVivoAccountLoginCancel() {
                Log.e("devtester", "VivoGameSDKImpl login onVivoAccountLoginCancel ");
                callback.onCancel();
            }
        });
        VivoUnionSDK.login(activity);
    }

    @Override
    public void onExit(Activity activity) {
        Log.e("devtester", "VivoGameSDKImpl onExit");
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {

            }

            @Override
            public void onExitConfirm() {
                ExitHelper.exit(activity);
            }
        });
    }
}
