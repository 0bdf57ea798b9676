/*
 * Runs as a JUnit test that opens any activity in com.zalveno.qdguanghan.activity, chosen by
 * system properties, and prints what it shows. "phone" optionally stores a login number, "extras"
 * gives string extras as comma-separated name=value pairs, and "screen" is the simple class name.
 * Touch mode is turned off before the activity is built. The test then waits three seconds and
 * walks the window's views.
 */
package com.zalveno.qdguanghan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalveno.utils.LoginInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;

/** The start (see README): prints one screen's texts. */
public class Launch extends ShopTestBase {
    @Test
    public void launch() throws Exception {
        String phone = System.getProperty("phone", "");
        if (!phone.isEmpty()) LoginInfoUtil.setLoginPhoneNumber(app(), phone);
        Intent intent = new Intent();
        for (String pair : System.getProperty("extras", "").split(",")) {
            // split with limit 2 keeps any later '=' in the value: "contentid=1001,x=a=b" gives
            // contentid "1001" and x "a=b". Pairs without '=', including an empty property, are
            // skipped.
            if (pair.contains("=")) intent.putExtra(pair.split("=", 2)[0], pair.split("=", 2)[1]);
        }
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        // If screen is not set, the name ends in "null" and Class.forName throws
        // ClassNotFoundException.
        String screen = "com.zalveno.qdguanghan.activity." + System.getProperty("screen");
        Activity activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent).setup().get();
        long end = System.currentTimeMillis() + 3000;
        // The condition only turns true after 3 s of wall time. Meanwhile waitUntil keeps idling
        // the main looper, which lets loading callbacks run. Three seconds is within waitUntil's
        // limit of about 5 s, so the assertion at the end of waitUntil passes.
        waitUntil(() -> System.currentTimeMillis() > end);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Walks the tree depth-first in child order and prints each non-empty TextView, which
        // includes buttons. It returns at the first view that is not shown, so a hidden group's
        // whole subtree is skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) System.out.println(((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
