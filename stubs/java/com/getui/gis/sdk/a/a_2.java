// Stand-in for the closed Getui GInsight SDK: keeps the listener and the giuid, and runs the periodic report.
package com.getui.gis.sdk.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gis.sdk.listener.IGInsightEventListener;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private IGInsightEventListener listener;
    private String giuid;

    public static a_2 a() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return d.a.getSharedPreferences("gi_sdk", Context.MODE_PRIVATE);
    }

    /** Periodic report: the real SDK uploads to Getui; here only the time of the run is kept. */
    public void a(Context ctx) {
        ctx.getSharedPreferences("gi_sdk", Context.MODE_PRIVATE).edit()
                .putLong("last_report", System.currentTimeMillis()).apply();
    }

    /** Loads the giuid of an earlier bind, delivered once a listener is set. */
    public synchronized void c() {
        giuid = prefs().getString("giuid", null);
    }

    public synchronized void a(IGInsightEventListener l) {
        listener = l;
        if (giuid != null && l != null) l.onSuccess(giuid);
    }

    /** A bind finished: keep the ids and tell the listener. */
    public synchronized void d(String id) {
        giuid = id;
        prefs().edit().putString("giuid", id).putString("gicid", d.d).apply();
        if (listener != null) listener.onSuccess(id);
    }
}
