// Replacement for the maker's appbase library.
package com.zalveno.appbase.utils;

public class Log {
    public static void debug(String tag, String msg) { android.util.Log.d(tag, msg); }
}
