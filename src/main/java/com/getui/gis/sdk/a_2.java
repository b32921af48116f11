/*
 * A Runnable whose run passes d.a to com.getui.gis.sdk.a.a_2.a().a, handing any Throwable to i.a
 * instead of letting it escape.
 */
package com.getui.gis.sdk;

import com.getui.gis.sdk.a.d;
import com.getui.gis.sdk.e.i;

public class a_2 implements Runnable {
    public final GInsightManager manager;

    public a_2(GInsightManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            com.getui.gis.sdk.a.a_2.a().a(d.a);
        } catch (Throwable e) {
            i.a(e);
        }

    }
}
