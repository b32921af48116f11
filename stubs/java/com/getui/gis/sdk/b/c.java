// Stand-in for the closed Getui GInsight SDK: its worker thread.
package com.getui.gis.sdk.b;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class c {
    private static final c INSTANCE = new c();
    private ScheduledExecutorService executor;

    public static c d() {
        return INSTANCE;
    }

    public synchronized void e() {
        if (executor == null) executor = Executors.newSingleThreadScheduledExecutor();
    }

    public synchronized ScheduledExecutorService executor() {
        e();
        return executor;
    }
}
