// Stand-in for the maker's report service (utils library), written from this app's calls: events go to the log.
package com.zalveno.utils;

import android.util.Log;

import java.util.Date;

public class BylReport {
    public static void addEvent(String name, Date start, Date end, String description) { Log.i("BylReport", name + " " + start + " - " + end + " " + description); }
}
