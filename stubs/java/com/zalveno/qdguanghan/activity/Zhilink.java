// Stand-in for the Zhilink TV platform, which is not rebuilt here: it knows no city, so callers fall back to their own.
package com.zalveno.qdguanghan.activity;

public class Zhilink {
    private static final Zhilink INSTANCE = new Zhilink();

    public static Zhilink getInstance() { return INSTANCE; }
    public String getCity() { return ""; }
}
