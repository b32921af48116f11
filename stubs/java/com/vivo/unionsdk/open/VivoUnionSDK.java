// Stand-in for the closed vivo union SDK (vendor sign-in). No vendor account service exists here: login
// reports the account a run set with setAccount, else a cancel. exit shows a real confirm dialog.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public final class VivoUnionSDK {
    private static Context context;
    private static String appId;
    private static boolean debug;
    private static VivoConfigInfo config;
    private static VivoAccountCallback accountCallback;
    private static String[] account;

    private VivoUnionSDK() {}

    public static void initSdk(Context ctx, String id, boolean isDebug, VivoConfigInfo cfg) {
        context = ctx.getApplicationContext();
        appId = id;
        debug = isDebug;
        config = cfg;
    }

    /** The vivo account the next login reports (null: the user cancels). */
    public static void setAccount(String openId, String authToken, String userName) {
        account = openId == null ? null : new String[]{openId, authToken, userName};
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        if (context == null) throw new IllegalStateException("VivoUnionSDK.initSdk not called");
        if (accountCallback == null) return;
        String[] a = account;
        if (a != null) accountCallback.onVivoAccountLogin(a[0], a[1], a[2]);
        else accountCallback.onVivoAccountLoginCancel();
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (d, w) -> callback.onExitConfirm())
                .setNegativeButton("Cancel", (d, w) -> callback.onExitCancel())
                .setOnCancelListener(d -> callback.onExitCancel())
                .show();
    }
}
