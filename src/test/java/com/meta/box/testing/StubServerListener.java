package com.meta.box.testing;

import com.meta.box.stub.StubServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the stub backend once per test JVM and points the JVM's http proxy at it, before any app starts. */
public class StubServerListener extends RunListener {
    public static int port;

    @Override
    public void testRunStarted(Description description) throws Exception {
        startOnce();
    }

    public static synchronized void startOnce() throws Exception {
        if (port != 0) return;
        port = StubServer.start(0).getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }
}
