package com.meta.net.http.config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/** Logs each HTTP exchange line by line, like OkHttp's HttpLoggingInterceptor, and hands the whole record to a listener. */
public class HttpLogger implements Interceptor {
    public enum Level { NONE, HEADERS, BODY }

    public interface Logger {
        void log(String message);
    }

    public interface LogRecordListener {
        void onLogRecord(String record);
    }

    private final Logger logger;
    private volatile Level level = Level.NONE;
    private volatile LogRecordListener listener;

    public HttpLogger(Logger logger) {
        this.logger = logger;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setLogRecordListener(LogRecordListener l) {
        this.listener = l;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Level lv = level;
        Request request = chain.request();
        if (lv == Level.NONE) return chain.proceed(request);
        StringBuilder record = new StringBuilder();
        line(record, "--> " + request.method() + " " + request.url());
        RequestBody body = request.body();
        if (lv.compareTo(Level.HEADERS) >= 0) headers(record, request.headers());
        if (lv == Level.BODY && body != null) {
            Buffer buf = new Buffer();
            body.writeTo(buf);
            line(record, buf.readString(StandardCharsets.UTF_8));
        }
        line(record, "--> END " + request.method());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            line(record, "<-- HTTP FAILED: " + e);
            emit(record);
            throw e;
        }
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        line(record, "<-- " + response.code() + " " + response.message() + " " + response.request().url() + " (" + ms + "ms)");
        if (lv.compareTo(Level.HEADERS) >= 0) headers(record, response.headers());
        if (lv == Level.BODY) line(record, response.peekBody(1024 * 1024).string());
        line(record, "<-- END HTTP");
        emit(record);
        return response;
    }

    private void headers(StringBuilder record, Headers h) {
        for (int i = 0; i < h.size(); i++) line(record, h.name(i) + ": " + h.value(i));
    }

    private void line(StringBuilder record, String s) {
        logger.log(s);
        record.append(s).append('\n');
    }

    private void emit(StringBuilder record) {
        LogRecordListener l = listener;
        if (l != null) l.onLogRecord(record.toString());
    }
}
