// Stand-in for Tencent's MMKV key-value store (served only with its Android native library): the same calls,
// kept in SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context context;
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) { this.prefs = prefs; }

    public static String initialize(Context ctx) {
        context = ctx.getApplicationContext();
        return context.getFilesDir() + "/mmkv";
    }

    public static MMKV defaultMMKV() { return mmkvWithID("mmkv.default"); }

    /**
     * Throws NullPointerException before initialize; MMKV throws IllegalStateException.
     */
    public static MMKV mmkvWithID(String id) { return new MMKV(context.getSharedPreferences(id, Context.MODE_PRIVATE)); }

    public String getString(String key, String def) { return prefs.getString(key, def); }

    public int getInt(String key, int def) { return prefs.getInt(key, def); }


    public boolean getBoolean(String key, boolean def) { return prefs.getBoolean(key, def); }

    /**
     * Puts reach disk later through apply, while MMKV writes its mapped file during the call.
     */
    public MMKV putString(String key, String value) { prefs.edit().putString(key, value).apply(); return this; }

    public MMKV putInt(String key, int value) { prefs.edit().putInt(key, value).apply(); return this; }

    public MMKV putLong(String key, long value) { prefs.edit().putLong(key, value).apply(); return this; }

    public MMKV putBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); return this; }
}
