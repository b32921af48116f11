/*
 * One attempt at binding. When m.d(d.a) gives a non-empty string, or more than 3000 ms have passed
 * since startTime, it calls bindUser, then cancels identifySF (allowing interruption) and clears
 * it. Otherwise it does nothing.
 */
package com.getui.gis.sdk;

import android.text.TextUtils;

import com.getui.gis.sdk.a.d;
import com.getui.gis.sdk.e.i;
import com.getui.gis.sdk.e.m;

public class d_2 implements Runnable {
    public final GInsightManager manager;
    public final long startTime;

    public d_2(GInsightManager manager, long startTime) {
        this.manager = manager;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        i.b("try bind ...");
        if (!TextUtils.isEmpty(m.d(d.a))) {
            i.b("received imei and start bind");
            this.manager.bindUser();

            if(this.manager.identifySF !=null){
                this.manager.identifySF.cancel(true);
                this.manager.identifySF = null;
            }
        } else if (System.currentTimeMillis() - this.startTime > 3000L) {
            i.b("time deadline arrived and start bind");
            this.manager.bindUser();

            if (this.manager.identifySF != null) {
                this.manager.identifySF.cancel(true);
                this.manager.identifySF = null;
            }
        }

    }
}
