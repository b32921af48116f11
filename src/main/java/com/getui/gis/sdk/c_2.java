/*
 * Runs the GInsight start-up on whichever thread executes it. It stops right away when k.a()
 * returns true. Otherwise it takes the app id from GInsightManager.APPID or, failing that, from
 * m.i, and aborts with an error log if none is found. With an app id it records it, runs the
 * set-up calls of several helpers, registers the manager's receiver and starts GtcService. Any
 * Throwable is passed to i.a rather than thrown.
 */
package com.getui.gis.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.getui.gis.sdk.a.c;
import com.getui.gis.sdk.a.d;
import com.getui.gis.sdk.e.i;
import com.getui.gis.sdk.e.k;
import com.getui.gis.sdk.e.m;
import com.getui.gis.sdk.listener.IGInsightEventListener;
import com.getui.gtc.GtcService;

public class c_2 implements Runnable {
    public final GInsightManager manager;
    public final Context context;
    public final IGInsightEventListener listener;

    public c_2(GInsightManager manager, Context context, IGInsightEventListener listener) {
        this.manager = manager;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            if (k.a()) {
                i.b("EU countries, return");
            } else {
                // The application context is stored in d.a so that later steps, and the other
                // runnables that read d.a, share one long-lived context instead of the caller's.
                d.a = context.getApplicationContext();
                if (TextUtils.isEmpty(GInsightManager.APPID)) {
                    GInsightManager.APPID = m.i(d.a);
                }

                if (TextUtils.isEmpty(GInsightManager.APPID)) {
                    Log.e("GInsight", "appid can not be empty!");
                    // A failed start clears d.a again, so no context is left behind.
                    d.a = null;
                } else {
                    i.b( "GInsight manager init...\n" +
                                    "version:" + "GI-3.1.9.0" + ", is debug:" + false + "\n" +
                                    "appid:" + GInsightManager.APPID);
                    GInsightManager.SdkInfo.a(GInsightManager.APPID);
                    d.c = GInsightManager.APPID;
                    c.a(d.a).a();
                    com.getui.gis.sdk.b.c.d().e();
                    com.getui.gis.sdk.a.a_2.a().c();
                    com.getui.gis.sdk.a.a_2.a().a(listener);
                    IntentFilter iFilter = new IntentFilter();
                    iFilter.addAction("GI-3.1.9.0");
                    // The export flag constant exists only from TIRAMISU on, so older releases use
                    // the two-argument overload. RECEIVER_NOT_EXPORTED limits delivery to
                    // broadcasts sent by this app.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        d.a.registerReceiver(manager.mReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        d.a.registerReceiver(manager.mReceiver, iFilter);
                    }
                    Intent intent = new Intent(d.a, GtcService.class);
                    // The API name is sent as Base64 bytes under the "10010" extra. The DEFAULT
                    // flags append a trailing newline.
                    intent.putExtra("10010", Base64.encode(GInsightManager.API_NAME.getBytes(), Base64.DEFAULT));
                    d.a.startService(intent);
                }
            }
        } catch (Throwable e) {
            i.a(e);
        }

    }
}
