/*
 * Gives the Robolectric tests their runner, a 960x540 landscape screen, one shop test server and
 * helpers for reading views, clicking, pressing keys and waiting. waitUntil is how every test lets
 * asynchronous loading finish, so conditions are polled and not checked only once.
 */
package com.zalveno.qdguanghan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public abstract class ShopTestBase {
    /**
     * Static, so every test class in the JVM shares one server. It is started on first use and is
     * not stopped here.
     */
    protected static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = new ShopServer(0);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String text(View parent, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if no
        // view has the id.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    protected static void press(Activity activity, int keyCode) {
        // Only ACTION_DOWN is dispatched; no ACTION_UP follows.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /**
     * Polls up to 250 times. Each round sleeps 20 ms of real time, so work off the main thread can
     * finish, and advances the paused main looper by 20 ms, so posted and delayed callbacks run.
     * That gives about 5 s in all. The condition is checked once more at the end, and a false
     * result fails with "not in time".
     */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("not in time", condition.getAsBoolean());
    }
}
