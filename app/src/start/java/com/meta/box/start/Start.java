package com.meta.box.start;

import com.meta.box.stub.StubServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The app's start here: runs the stub backend, points the JVM's http proxy at it and hands the app to Robolectric,
 * which plays the Android host (AppTour starts the launcher activity and follows the app as a user would).
 */
public class Start {
    public static void main(String[] args) throws Exception {
        int port = StubServer.start(0).getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("tour.screens", args.length > 0 ? args[0] : "screens");
        // Robolectric's native graphics (needed for screenshots) ship for x86_64 only.
        boolean nativeGraphics = System.getProperty("os.arch").contains("64") && !System.getProperty("os.arch").startsWith("aarch");
        Result result = new JUnitCore().run(nativeGraphics ? AppTourWithScreenshots.class : AppTour.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
