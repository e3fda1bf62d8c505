/*
 * Shared Robolectric setup: the first test starts one PlatformBackend on the port of AK_URL in the
 * platform config asset, every test resets it and builds a fresh MainActivity, and the class ends
 * by stopping it. The helpers advance the main looper in 20 ms slices with real sleeps in between,
 * so work done off the main thread can land, and read results from the demo's log and tracks from
 * the backend.
 */
package com.obbenex.htqywd.nearme.gamecenter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.PlatformBackend;
import cc.sylerel.framework.util.PlatformConfig;

import java.io.InputStream;
import java.net.URI;
import java.time.Duration;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Runs the demo Activity against the backend stand-in on the config's port. */
@RunWith(RobolectricTestRunner.class)
public abstract class DemoTestBase {
    /**
     * Static so one server serves every test of a class; stopBackend nulls it so the next class
     * starts its own.
     */
    protected static PlatformBackend backend;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startDemo() throws Exception {
        if (backend == null) {
            Properties config = new Properties();
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(PlatformConfig.FILE_NAME)) {
                config.load(in);
            }
            backend = new PlatformBackend();
            backend.start(URI.create(config.getProperty("AK_URL")).getPort());
        }
        // Reset before the activity is built, so the new MainActivity starts against a backend in
        // its reset state.
        backend.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @AfterClass
    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    protected void press(int id) {
        activity.findViewById(id).performClick();
    }

    /** Lets the main looper and real time run together until the condition holds (5 s at most). */
    protected void idleUntil(Callable<Boolean> condition) throws Exception {
        // 250 rounds of 20 ms looper time plus a 20 ms sleep give about 5 s before failing; the
        // condition is tested after each idle, so one already true returns after a single slice.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    /** Lets the main looper and real time run together for millis. */
    protected static void settle(long millis) throws Exception {
        // Runs whole 20 ms slices, rounding up: a millis of 50 runs t = 0, 20 and 40, three
        // slices.
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The data of the last result with this code that the demo logged, or null. */
    protected static JSONObject result(int code) throws Exception {
        JSONObject found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MainActivity.TAG)) {
            // found keeps being overwritten, so the last match wins; the trailing space keeps code
            // 1 from matching an "onResult 10 ..." entry.
            String prefix = "onResult " + code + " ";
            if (item.msg.startsWith(prefix)) {
                found = new JSONObject(item.msg.substring(prefix.length()));
            }
        }
        return found;
    }

    /** The backend's last user track of this type, or null. */
    protected static Map<String, String> track(String type) {
        // Scans under the backend's monitor; a later matching track replaces an earlier one, so
        // the newest is returned.
        synchronized (backend) {
            Map<String, String> found = null;
            for (Map<String, String> track : backend.tracks) {
                if (type.equals(track.get("type"))) {
                    found = track;
                }
            }
            return found;
        }
    }
}
