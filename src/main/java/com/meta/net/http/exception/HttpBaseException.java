/*
 * Wraps an HTTP status, or -1, with a message; getErrorMsg falls back to "request failed (code)"
 * when the message is null or empty.
 */
package com.meta.net.http.exception;

public class HttpBaseException extends Exception {
    private final String msg;

    public HttpBaseException(int code, String msg) {
        this(code, msg, null);
    }

    public HttpBaseException(int code, String msg, Throwable cause) {
        super(code + ": " + msg, cause);
        this.msg = msg == null || msg.isEmpty() ? "request failed (" + code + ")" : msg;
    }

    public String getErrorMsg() {
        return msg;
    }
}
