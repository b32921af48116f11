/*
 * A broadcast receiver that reads the "gicid" string extra and, when it is non-empty while d.d is
 * still empty, stores it in d.d and calls the manager's identifyBind.
 */
package com.getui.gis.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.getui.gis.sdk.a.d;

public class b_2 extends BroadcastReceiver {
    public final GInsightManager manager;

    public b_2(GInsightManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("gicid")) {
            String gicid = intent.getStringExtra("gicid");
            // While d.d already holds a value, later broadcasts are ignored and identifyBind is
            // not called again.
            if (!TextUtils.isEmpty(gicid) && TextUtils.isEmpty(d.d)) {
                d.d = gicid;
                manager.identifyBind();
            }
        }

    }
}
