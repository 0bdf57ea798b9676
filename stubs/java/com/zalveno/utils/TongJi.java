// Stand-in for the maker's analytics service (utils library), written from this app's calls: events go to the log.
package com.zalveno.utils;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class TongJi {
    private static final String TAG = "TongJi";

    public static void onEvent(Context context, String eventId, String... args) { Log.i(TAG, eventId + " " + Arrays.toString(args)); }

    public static class LongEvent {
        private final String eventId;
        private final Map<String, String> props = new LinkedHashMap<>();
        private long startTime;

        public LongEvent(Context context, String eventId) { this.eventId = eventId; }
        public void addProp(String name, String value) { props.put(name, value); }
        public void start() { startTime = SystemClock.elapsedRealtime(); }
        public void end() { Log.i(TAG, eventId + " " + props + " " + (SystemClock.elapsedRealtime() - startTime) + "ms"); }
    }
}
