package com.meta.net.http;

import com.meta.net.http.exception.HttpBaseException;

public interface OnRequestCallback<T> {
    void onSuccess(T data);

    void onFailed(HttpBaseException e);
}
