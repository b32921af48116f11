// Stand-in for Getui's closed GTC base component: hands the GI SDK its client id (gicid) by local broadcast.
package com.getui.gtc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import java.util.UUID;

public class GtcService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        byte[] api = intent == null ? null : intent.getByteArrayExtra("10010");
        if (api != null) Log.d("GTC", "start " + new String(Base64.decode(api, Base64.DEFAULT)));
        SharedPreferences prefs = getSharedPreferences("gtc", Context.MODE_PRIVATE);
        // The client id is a random dashless UUID made and kept on the device, not issued by
        // Getui.
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).apply();
        }
        sendBroadcast(new Intent("GI-3.1.9.0").setPackage(getPackageName()).putExtra("gicid", cid));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
