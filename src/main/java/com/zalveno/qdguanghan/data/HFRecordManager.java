/*
 * Keeps a set of records in the private "hf_records" preferences, where the presence of a key
 * marks a record and its value is never read.
 */
package com.zalveno.qdguanghan.data;

import android.content.Context;
import android.content.SharedPreferences;

public class HFRecordManager {
    private static SharedPreferences preferences(Context context) { return context.getSharedPreferences("hf_records", Context.MODE_PRIVATE); }
    static String key(String type, String id) { return type + ":" + id; }
    /**
     * apply writes to disk asynchronously, but the in-memory preferences change at once, so exists
     * sees the record immediately.
     */
    public static void add(Context context, HFRecordContent record) { preferences(context).edit().putBoolean(record.key(), true).apply(); }
    public static void remove(Context context, HFRecordContent record) { preferences(context).edit().remove(record.key()).apply(); }
    public static boolean exists(Context context, String type, String id) { return preferences(context).contains(key(type, id)); }
}
