// Stand-in for the closed Getui GInsight SDK: device and manifest lookups.
package com.getui.gis.sdk.e;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class m {
    /** The appid from the manifest meta-data GETUI_APPID, or null. */
    public static String i(Context ctx) {
        try {
            ApplicationInfo ai = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData == null ? null : ai.metaData.getString("GETUI_APPID");
        } catch (Exception e) {
            return null;
        }
    }

    /** The IMEI when readable (permission granted, API below 29), else "". */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String d(Context ctx) {
        if (Build.VERSION.SDK_INT >= 29
                || ctx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            String id = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
