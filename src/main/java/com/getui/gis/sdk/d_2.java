package com.getui.gis.sdk;

import android.text.TextUtils;

import com.getui.gis.sdk.a.d;
import com.getui.gis.sdk.e.i;
import com.getui.gis.sdk.e.m;

public class d_2 implements Runnable {
    public final GInsightManager b;
    public final long a;

    public d_2(GInsightManager manager, long startTime) {
        this.b = manager;
        this.a = startTime;
    }

    @Override
    public void run() {
        i.b("try bind ...");
        // Binding happens as soon as m.d yields a non-empty value, or else once more than 3000 ms
        // have passed since startTime. With a start of 1000, now 4001 binds and now 4000 does not.
        if (!TextUtils.isEmpty(m.d(d.a))) {
            i.b("received imei and start bind");
            this.b.bindUser();

            // The null check means a cleared identifySF is never cancelled twice.
            if(this.b.identifySF !=null){
                this.b.identifySF.cancel(true);
                this.b.identifySF = null;
            }
        } else if (System.currentTimeMillis() - this.a > 3000L) {
            i.b("time deadline arrived and start bind");
            this.b.bindUser();

            if (this.b.identifySF != null) {
                this.b.identifySF.cancel(true);
                this.b.identifySF = null;
            }
        }

    }
}
