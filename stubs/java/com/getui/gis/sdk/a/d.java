// Stand-in for the closed Getui GInsight SDK: shared state (context, appid, gicid).
package com.getui.gis.sdk.a;

import android.content.Context;

public class d {
    public static Context a;
    public static String c;
    public static volatile String d;
}
