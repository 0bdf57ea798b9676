// Replacement for the maker's appbase library.
package com.zalveno.appbase.prj.baidu.model;

import com.zalveno.appbase.IModel;

public class LocationData implements IModel {
    private static String lastCity;
    private String city;

    public static String getCity() { return lastCity; }
    public static void remember(LocationData data) { lastCity = data.city; }
}
