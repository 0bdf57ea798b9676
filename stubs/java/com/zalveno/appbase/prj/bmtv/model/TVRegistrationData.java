// Replacement for the maker's appbase library.
package com.zalveno.appbase.prj.bmtv.model;

public class TVRegistrationData extends ModelBase {
    private static String registrationKey = "";
    private String key;

    public String getKey() { return key; }

    public static String getRegistrationKey() { return registrationKey; }
    public static void setRegistrationKey(String key) { registrationKey = key; }
}
