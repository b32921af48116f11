// Stand-in for the closed Getui GInsight SDK: its local store (prefs "gi_sdk").
package com.getui.gis.sdk.a;

import android.content.Context;
import android.content.SharedPreferences;

public class c {
    private final SharedPreferences prefs;

    private c(Context ctx) {
        prefs = ctx.getSharedPreferences("gi_sdk", Context.MODE_PRIVATE);
    }

    public static c a(Context ctx) {
        return new c(ctx);
    }

    /** Loads the gicid of an earlier bind. */
    public void a() {
        String gicid = prefs.getString("gicid", null);
        if (gicid != null) d.d = gicid;
    }
}
