/*
 * Shows one full-screen grid of items, the contents of menu id "0".
 */
package com.zalveno.qdguanghan.activity;

import android.os.Bundle;

import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.qdguanghan.page.GridPage;

public class RecommendActivity extends ActivityBase {
    @Override
    protected String getPageName() { return "RecommendActivity"; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GetMenuData.Menu menu = new GetMenuData.Menu();
        menu.setId("0");
        GridPage page = new GridPage(this, 0, menu, true);
        setContentView(page);
        // The page holds focus until its tiles load; GridPage then passes focus to the first tile.
        page.requestFocus();
    }
}
