package com.meta.net.http;

import com.meta.net.http.core.HttpCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpInitialize {

    public static <T> T createService(Class<T> api) {
        return HttpCore.retrofit(HttpCore.HttpType.Default).create(api);
    }

    public static class Builder {
        private final HttpCore.HttpType type;
        private boolean debug;
        private String baseUrl;
        private File cacheDir;
        private int cacheVersion;
        private long cacheMaxBytes;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private long callTimeout, connectTimeout, readTimeout, writeTimeout;
        private HttpCore.NetworkChecker checker;

        private Builder(HttpCore.HttpType type) {
            this.type = type;
        }

        public static Builder create(HttpCore.HttpType type) {
            return new Builder(type);
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder baseUrl(String url) {
            this.baseUrl = url;
            return this;
        }

        public Builder cacheConfig(File dir, int version, long maxBytes) {
            cacheDir = dir;
            cacheVersion = version;
            cacheMaxBytes = maxBytes;
            return this;
        }

        public Builder interceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder callTimeout(long ms) {
            callTimeout = ms;
            return this;
        }

        public Builder connectTimeout(long ms) {
            connectTimeout = ms;
            return this;
        }

        public Builder readTimeout(long ms) {
            readTimeout = ms;
            return this;
        }

        public Builder writeTimeout(long ms) {
            writeTimeout = ms;
            return this;
        }

        public Builder checkNetwork(HttpCore.NetworkChecker checker) {
            this.checker = checker;
            return this;
        }

        public void build() {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .callTimeout(callTimeout, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
            if (cacheDir != null) {
                clientBuilder.cache(new Cache(new File(cacheDir, String.valueOf(cacheVersion)), cacheMaxBytes));
            }
            clientBuilder.interceptors().addAll(interceptors);
            OkHttpClient client = clientBuilder.build();
            Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                    .addConverterFactory(GsonConverterFactory.create()).build();
            HttpCore.register(type, retrofit, client, checker);
        }
    }
}
