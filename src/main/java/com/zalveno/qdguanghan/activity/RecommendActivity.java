package com.zalveno.qdguanghan.activity;

import android.os.Bundle;

import com.boyile.tg.shop.R;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.qdguanghan.page.GridPage;

/** Recommended products, the products of menu "0", shown when a product is gone. */
public class RecommendActivity extends ActivityBase {
    @Override
    protected String getPageName() { return "RecommendActivity"; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GetMenuData.Menu menu = new GetMenuData.Menu();
        menu.setId("0");
        menu.setTitle(getString(R.string.recommend));
        GridPage page = new GridPage(this, 0, menu, true);
        setContentView(page);
        page.requestFocus();
    }
}
