// Replacement for the maker's appbase library.
package com.zalveno.appbase.prj.bmtv.model;

public class TVRegistrationData extends ModelBase {
    private static String registrationKey = "";
    private String key;

    public String getKey() { return key; }

    /** The key of the last successful registration, "" before one. */
    public static String getRegistrationKey() { return registrationKey; }
    public static void setRegistrationKey(String key) { registrationKey = key == null ? "" : key; }
}
