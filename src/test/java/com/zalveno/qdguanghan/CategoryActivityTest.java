package com.zalveno.qdguanghan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.boyile.tg.shop.R;
import com.google.gson.Gson;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.qdguanghan.activity.CategoryActivity;
import com.zalveno.qdguanghan.activity.ShopDetailActivityV2;
import com.zalveno.qdguanghan.data.DataManager;
import com.zalveno.qdguanghan.ui.LabelContainer;
import com.zalveno.qdguanghan.ui.PagesContainer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class CategoryActivityTest extends ShopTestBase {
    private static final String MENU = "com.zalveno.qdguanghan.activity.MENU.";

    @Before
    public void clearCachedMenus() {
        DataManager.getInstance().put(GetMenuData.class.getName(), null);
    }

    private static Intent menu(String id, String title) {
        return new Intent(app(), CategoryActivity.class).putExtra(MENU + "ID", id).putExtra(MENU + "PARENTID", "0").putExtra(MENU + "TITLE", title);
    }

    private static PagesContainer pages(CategoryActivity activity) {
        return activity.findViewById(R.id.category_page_container);
    }

    /** Opens the menu and waits until each page has its products and the first focus is placed. */
    private static ActivityController<CategoryActivity> open(Intent intent, int... products) throws InterruptedException {
        ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class, intent).setup();
        waitUntil(() -> {
            PagesContainer pages = pages(controller.get());
            if (pages.getChildCount() != products.length || !pages.hasFocus() && !labels(controller.get()).hasFocus()) return false;
            for (int i = 0; i < products.length; i++) if (pages.getPage(i).getChildCount() != products[i]) return false;
            return true;
        });
        return controller;
    }

    private static LabelContainer labels(CategoryActivity activity) {
        return activity.findViewById(R.id.category_page_indicator);
    }

    @Test
    public void opensMenuWithPageForEachSubMenu() throws Exception {
        CategoryActivity activity = open(menu("1", "家居生活"), 3, 2).get();
        assertEquals("家居生活", text(activity, R.id.category_title));
        assertEquals(2, labels(activity).getChildCount());
        assertEquals("家纺床品", pages(activity).getPage(1).getTitle());
        int menuRequests = server.hits("getMenu");
        open(menu("12", "家纺床品"), 2);
        assertEquals("the second screen uses the cached menus", menuRequests, server.hits("getMenu"));
    }

    @Test
    public void menuWithoutSubMenusIsOnePageWithHeaderHidden() throws Exception {
        CategoryActivity activity = open(menu("2", "数码家电"), 5).get();
        assertEquals(View.GONE, activity.findViewById(R.id.category_layout_head).getVisibility());
        assertEquals("1/5", text(activity, R.id.category_product_count1));
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void movesBetweenPagesAndLabels() throws Exception {
        CategoryActivity activity = open(menu("1", "家居生活"), 3, 2).get();
        PagesContainer pages = pages(activity);
        labels(activity).focusLabel(1);
        assertEquals(1, pages.getCurrentItem());
        labels(activity).focusLabel(0);
        pages.getCurrentChild().requestFocus();
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.category_right_prompt).getVisibility());
        assertEquals("按右键到家纺床品", text(activity, R.id.category_right_text).replace("\n", ""));
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, pages.getCurrentItem());
        assertTrue(labels(activity).getChildAt(1).isSelected());
        assertEquals("按左键到厨房用品", text(activity, R.id.category_left_text).replace("\n", ""));
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, pages.getCurrentItem());
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(labels(activity).isFocusHeld());
        pages.getCurrentChild().requestFocus();
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(labels(activity).isFocusHeld());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void counterFollowsSelection() throws Exception {
        CategoryActivity activity = open(menu("1", "家居生活"), 3, 2).get();
        pages(activity).getCurrentChild().requestFocus();
        assertEquals("1/3", text(activity, R.id.category_product_count));
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("2/3", text(activity, R.id.category_product_count));
    }

    @Test
    public void menuSurvivesRecreateAndNewIntent() throws Exception {
        ActivityController<CategoryActivity> controller = open(menu("1", "家居生活"), 3, 2);
        controller.recreate();
        assertEquals("家居生活", text(controller.get(), R.id.category_title));
        controller.newIntent(menu("2", "数码家电"));
        assertEquals("数码家电", text(controller.get(), R.id.category_title));
    }

    @Test
    public void tileOpensItsDetail() throws Exception {
        CategoryActivity activity = open(menu("2", "数码家电"), 5).get();
        pages(activity).getPage(0).getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopDetailActivityV2.class.getName(), started.getComponent().getClassName());
        assertEquals("1007", started.getStringExtra("contentid"));
    }

    @Test
    public void menuRules() {
        GetMenuData data = new Gson().fromJson("{menus:[{id:'1',parentId:'0',title:'a'},{id:'11',parentId:'1',title:'b'},"
                + "{id:'2',parentId:'0',title:'c'},{id:'12',parentId:'1',title:'d'}]}", GetMenuData.class);
        List<GetMenuData.Menu> children = data.getChildMenus("1");
        assertEquals("b", children.get(0).getTitle());
        assertEquals("d", children.get(1).getTitle());
        assertEquals(2, data.getChildMenus("0").size());
        children.add(new GetMenuData.Menu());
        assertEquals(4, data.getMenus().size());
        assertEquals("d", data.findMenu("12").getTitle());
        assertNull(data.findMenu("3"));
    }
}
