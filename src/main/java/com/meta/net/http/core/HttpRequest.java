/*
 * Runs a Retrofit call in the background and hands its outcome to an OnRequestCallback. The call
 * method first checks connectivity through HttpCore, then enqueues the call. A non-2xx status, a
 * null body or a transport error becomes an HttpBaseException passed to onFailed, and success and
 * failure both go through the shared MAIN handler.
 */
package com.meta.net.http.core;

import android.os.Handler;
import android.os.Looper;

import com.meta.net.http.OnRequestCallback;
import com.meta.net.http.exception.HttpBaseException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpRequest<T> {
    /**
     * Even the offline failure is posted here, so onFailed never runs inside call itself.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Call<T> call;

    private HttpRequest(Call<T> call) {
        this.call = call;
    }

    public static <T> HttpRequest<T> create(Call<T> call) {
        return new HttpRequest<>(call);
    }

    // Callbacks always run on the main thread (Retrofit only does so itself on Dalvik).
    public void call(OnRequestCallback<T> cb) {
        if (!HttpCore.isNetworkConnected()) {
            fail(cb, new HttpBaseException(-1, "network unavailable"));
            return;
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                T body = response.body();
                // A 2xx response with no body, such as a 204, is reported as a failure with that
                // status code.
                if (response.isSuccessful() && body != null) {
                    MAIN.post(() -> cb.onSuccess(body));
                } else {
                    fail(cb, new HttpBaseException(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                fail(cb, new HttpBaseException(-1, t.getMessage(), t));
            }
        });
    }

    private static <T> void fail(OnRequestCallback<T> cb, HttpBaseException e) {
        MAIN.post(() -> cb.onFailed(e));
    }
}
