/*
 * Shared setup for the Robolectric tests: startServerAndSdk and stop bracket each test, and
 * waitFor polls a condition while running main-looper tasks.
 */
package com.wy.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import ad.sdk.core.ConfigKeys;
import ad.sdk.core.ConfigManager;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import standin.AdServerStandIn;

/**
 * Starts the stand-in ad server, points the settings at it and starts the SDK, as a host would.
 */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    public static AdServerStandIn startServerAndSdk() throws Exception {
        AdServerStandIn server = new AdServerStandIn().start();
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager config = ConfigManager.getInstance(app);
        // The settings point at the server before AdManager.init, so whatever init fetches goes to
        // it; ad, sources, report and feed each get their own path.
        config.setValue(ConfigKeys.AD_CONFIG_KEY, server.url("/ad"));
        config.setValue(ConfigKeys.SOURCES_KEY, server.url("/sources"));
        config.setValue(ConfigKeys.REPORT_KEY, server.url("/report"));
        config.setValue(ConfigKeys.FEED_KEY, server.url("/feed"));
        AdManager.init(app, "123", "key-123");
        return server;
    }

    public static void stop(AdServerStandIn server) {
        // Releases the SDK first and then stops the server; every tearDown calls this to pair with
        // startServerAndSdk.
        AdManager.getInstance().release();
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10000 ms from now. Each round drains the main looper, which runs posted
        // callbacks, then sleeps 20 ms so background threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more drain after success runs main-looper work posted just as the condition became
        // true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
