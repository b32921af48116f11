package com.meta.net.http.core;

import java.util.EnumMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class HttpCore {
    public enum HttpType { Default, Analytics }

    public interface NetworkChecker {
        boolean isConnected();
    }

    private static final Map<HttpType, Retrofit> RETROFITS = new EnumMap<>(HttpType.class);
    private static final Map<HttpType, OkHttpClient> CLIENTS = new EnumMap<>(HttpType.class);
    private static volatile NetworkChecker checker;

    public static synchronized void register(HttpType type, Retrofit retrofit, OkHttpClient client, NetworkChecker c) {
        RETROFITS.put(type, retrofit);
        CLIENTS.put(type, client);
        if (c != null) checker = c;
    }

    public static synchronized Retrofit retrofit(HttpType type) {
        Retrofit r = RETROFITS.get(type);
        if (r == null) throw new IllegalStateException("HTTP client not built: " + type);
        return r;
    }

    public static synchronized OkHttpClient client(HttpType type) {
        return CLIENTS.get(type);
    }

    static boolean isNetworkConnected() {
        NetworkChecker c = checker;
        return c == null || c.isConnected();
    }
}
