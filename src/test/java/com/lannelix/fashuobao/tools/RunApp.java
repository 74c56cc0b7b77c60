/*
 * Sets Robolectric to skip its preinstrumented jars unless the property was already given, starts
 * ApiServer, runs the LaunchApp JUnit class, prints each failure's stack trace and exits with 0
 * when every test passed and 1 otherwise. The server is started before the run because the app is
 * pointed at it when it starts.
 */
package com.lannelix.fashuobao.tools;

import com.lannelix.fashuobao.server.ApiServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: `mvn -q test-compile exec:java`. Starts the API server replacement on a free port (which
 * points the app at it), then the app under Robolectric ({@link LaunchApp}); exits the JVM when done.
 */
public final class RunApp {
    public static void main(String[] args) throws Exception {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        System.out.println("APP: API server replacement at " + ApiServer.start());
        Result r = new JUnitCore().run(LaunchApp.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric leaves a non-daemon main-looper thread behind; exec:java would wait for it forever
        System.out.flush();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
