package com.alnora.gsww;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import tourserver.TourServer;

/**
 * Starts the tour-server stand-in on the address that the tourguide.server setting names, and
 * waits for work that the app does in the background.
 */
public final class TestServer {
    /**
     * Keeps what follows the last colon, so the setting must end with the port; the default gives
     * 18089.
     */
    public static final int PORT = Integer.parseInt(
            System.getProperty("tourguide.server", "http://127.0.0.1:18089").replaceAll(".*:", ""));

    private TestServer() {
    }

    /**
     * The running server, with its data fresh.
     */
    public static TourServer start() {
        TourServer server = TourServer.start(PORT);
        // Restores the server's data so that each run starts from the same state.
        server.reset();
        return server;
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs posted main-thread work, such as AsyncTask results, before each check.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            // Checked after the condition, so a condition that holds at the deadline still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            // The short sleep gives background threads time to work without a busy loop.
            Thread.sleep(20);
        }
    }
}
