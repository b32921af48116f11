// Stand-in for the closed Getui GInsight SDK: its logger.
package com.getui.gis.sdk.e;

import android.util.Log;

public class i {
    public static void a(Throwable t) {
        Log.e("GInsight", String.valueOf(t.getMessage()), t);
    }

    public static void b(String msg) {
        Log.d("GInsight", msg);
    }
}
