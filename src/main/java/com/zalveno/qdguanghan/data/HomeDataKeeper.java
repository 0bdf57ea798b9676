/*
 * Reads the menu data that was put into DataManager under GetMenuData's class name; the result is
 * null until something stores it.
 */
package com.zalveno.qdguanghan.data;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.GetMenuData;

public class HomeDataKeeper {
    private static final HomeDataKeeper INSTANCE = new HomeDataKeeper();

    public static HomeDataKeeper getInstance(Context context) { return INSTANCE; }

    public GetMenuData getMenuData() { return (GetMenuData) DataManager.getInstance().get(GetMenuData.class.getName()); }
}
