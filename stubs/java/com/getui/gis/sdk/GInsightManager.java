// Stand-in for the closed Getui GInsight SDK (GI-3.1.9.0): public entry point around the app's a_2..d_2 tasks.
package com.getui.gis.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.getui.gis.sdk.a.d;
import com.getui.gis.sdk.listener.IGInsightEventListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class GInsightManager {
    public static String APPID;
    public static final String API_NAME = "com.getui.gis.sdk.GInsightManager";
    private static final GInsightManager INSTANCE = new GInsightManager();

    public BroadcastReceiver mReceiver;
    public volatile ScheduledFuture<?> identifySF;
    private final ExecutorService initExecutor = Executors.newSingleThreadExecutor();
    private boolean bound;

    public GInsightManager() {
        mReceiver = new b_2(this);
    }

    public static GInsightManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx, IGInsightEventListener l) {
        initExecutor.execute(new c_2(this, ctx, l));
    }

    public synchronized void identifyBind() {
        if (identifySF == null) {
            identifySF = com.getui.gis.sdk.b.c.d().executor()
                    .scheduleAtFixedRate(new d_2(this, System.currentTimeMillis()), 0, 500, TimeUnit.MILLISECONDS);
        }
    }

    // The real SDK binds gicid, appid and device ids on Getui's server; here the bind reports the gicid.
    public synchronized void bindUser() {
        if (bound) return;
        bound = true;
        com.getui.gis.sdk.a.a_2.a().d(d.d);
        com.getui.gis.sdk.b.c.d().executor().scheduleAtFixedRate(new a_2(this), 0, 6, TimeUnit.HOURS);
    }

    public static class SdkInfo {
        public static volatile String appId;

        public static void a(String id) {
            appId = id;
        }
    }
}
