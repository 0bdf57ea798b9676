package com.zalveno.qdguanghan.data;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.GetMenuData;

/** The home data that screens keep in DataManager. */
public class HomeDataKeeper {
    private static final HomeDataKeeper INSTANCE = new HomeDataKeeper();

    public static HomeDataKeeper getInstance(Context context) { return INSTANCE; }

    /** The menus that CategoryActivity cached, or null. */
    public GetMenuData getMenuData() { return (GetMenuData) DataManager.getInstance().get(GetMenuData.class.getName()); }
}
