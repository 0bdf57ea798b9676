/*
 * Process-wide key-value store. Synchronized get and put let threads share it; get returns null
 * for a missing key and put overwrites.
 */
package com.zalveno.qdguanghan.data;

import java.util.HashMap;
import java.util.Map;

public class DataManager {
    private static final DataManager INSTANCE = new DataManager();
    private final Map<String, Object> values = new HashMap<>();

    public static DataManager getInstance() { return INSTANCE; }
    public synchronized Object get(String key) { return values.get(key); }
    public synchronized void put(String key, Object value) { values.put(key, value); }
}
