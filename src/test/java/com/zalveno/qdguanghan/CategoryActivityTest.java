/*
 * Drives CategoryActivity through Robolectric with intents that carry a menu id, parent id and
 * title, then checks the pages, labels, counters and key handling it builds from the test server's
 * menus. Each test first empties the menu entry in DataManager so that menus left by an earlier
 * test are not reused. open() builds the activity, picks up the page container and the label
 * strip, and polls until every page holds the expected number of tiles. Tests then send keys
 * through press() and read TextViews through text(), both from ShopTestBase.
 */
package com.zalveno.qdguanghan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.boyile.tg.shop.R;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.qdguanghan.activity.CategoryActivity;
import com.zalveno.qdguanghan.data.DataManager;
import com.zalveno.qdguanghan.ui.LabelContainer;
import com.zalveno.qdguanghan.ui.PagesContainer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CategoryActivityTest extends ShopTestBase {
    /**
     * Set by every call to open(), so a second open() in the same test replaces all three with the
     * new activity's views.
     */
    private CategoryActivity activity;
    private PagesContainer pages;
    private LabelContainer labels;

    @Before
    public void clearCachedMenus() {
        // Puts null under GetMenuData's class name, the key these tests use for cached menus, so
        // each test starts without menus from a previous one.
        DataManager.getInstance().put(GetMenuData.class.getName(), null);
    }

    /**
     * The extras use the fixed prefix plus ID, PARENTID and TITLE, and the parent id is always
     * "0". For example, menu("1", "家居生活") gives ...MENU.ID = "1", ...MENU.PARENTID = "0" and
     * ...MENU.TITLE = "家居生活".
     */
    private static Intent menu(String id, String title) {
        String key = "com.zalveno.qdguanghan.activity.MENU.";
        return new Intent().putExtra(key + "ID", id).putExtra(key + "PARENTID", "0").putExtra(key + "TITLE", title);
    }

    /**
     * products lists the expected tile count of each page in order: open(intent, 3, 2) waits for
     * two pages, the first with 3 children and the second with 2. setup() runs the lifecycle up to
     * a visible, resumed activity, so the views exist before findViewById is called. The
     * controller is returned for tests that drive the lifecycle further.
     */
    private ActivityController<CategoryActivity> open(Intent intent, int... products) throws InterruptedException {
        ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class, intent).setup();
        activity = controller.get();
        pages = activity.findViewById(R.id.category_page_container);
        labels = activity.findViewById(R.id.category_page_indicator);
        waitUntil(() -> {
            // The wait also requires focus to be in the pages or in the labels, so the key presses
            // that follow start from settled focus. Because the loop stops as soon as loaded is
            // false, getPage(i) is only reached once the page count already matches.
            boolean loaded = pages.getChildCount() == products.length && (pages.hasFocus() || labels.hasFocus());
            for (int i = 0; loaded && i < products.length; i++) loaded = pages.getPage(i).getChildCount() == products[i];
            return loaded;
        });
        return controller;
    }

    @Test
    public void opensMenuWithPageForEachSubMenu() throws Exception {
        open(menu("1", "家居生活"), 3, 2);
        assertEquals("家居生活", text(activity, R.id.category_title));
        assertEquals("家纺床品", pages.getPage(1).getTitle());
        // Opening sub-menu 12 in a second activity must not raise the getMenu hit count, so its
        // menus must come from those the first activity loaded.
        int menuRequests = server.hits("getMenu");
        open(menu("12", "家纺床品"), 2);
        assertEquals("cached menus", menuRequests, server.hits("getMenu"));
    }

    @Test
    public void menuWithoutSubMenusIsOnePageAndBackCloses() throws Exception {
        // Menu "2" has a single page of 3 tiles. With one page the head layout is gone, and the
        // counter reads 1/3 for the first of three tiles.
        open(menu("2", "数码家电"), 3);
        assertEquals(View.GONE, activity.findViewById(R.id.category_layout_head).getVisibility());
        assertEquals("1/3", text(activity, R.id.category_product_count1));
        // Here back finishes the activity. In movesBetweenPagesAndLabels, back from inside a page
        // only moves focus to the labels.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void movesBetweenPagesAndLabels() throws Exception {
        open(menu("1", "家居生活"), 3, 2);
        // Focusing a label switches the pager to that page. Focus then goes back to label 0 and
        // into its page's content.
        labels.focusLabel(1);
        assertEquals(1, pages.getCurrentItem());
        labels.focusLabel(0);
        pages.getCurrentChild().requestFocus();
        // Two right presses from the first of three tiles reach the last tile. There the right
        // hint names the next page; replace() drops the hint's line breaks before the comparison.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("按右键到家纺床品", text(activity, R.id.category_right_text).replace("\n", ""));
        // A third right press crosses onto page 1. This selects its label and puts the name of the
        // page to the left in the left hint.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(labels.getChildAt(1).isSelected());
        assertEquals("按左键到厨房用品", text(activity, R.id.category_left_text).replace("\n", ""));
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, pages.getCurrentItem());
        // Up from the page content moves focus onto the label strip.
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(labels.isFocusHeld());
        pages.getCurrentChild().requestFocus();
        // Back from inside a page returns focus to the labels and does not finish the activity.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(labels.isFocusHeld());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void counterFollowsSelection() throws Exception {
        open(menu("1", "家居生活"), 3, 2);
        pages.getCurrentChild().requestFocus();
        // One right press from the first tile gives 2/3: the position of the selected tile over
        // the tile count of the current page.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("2/3", text(activity, R.id.category_product_count));
    }

    @Test
    public void menuSurvivesRecreateAndNewIntent() throws Exception {
        ActivityController<CategoryActivity> controller = open(menu("1", "家居生活"), 3, 2);
        // recreate() replaces the activity instance, so controller.get() is read again and must
        // still show menu 1's title. newIntent() then hands menu 2 to that same instance, and its
        // title must follow.
        controller.recreate();
        assertEquals("家居生活", text(controller.get(), R.id.category_title));
        controller.newIntent(menu("2", "数码家电"));
        assertEquals("数码家电", text(controller.get(), R.id.category_title));
    }

    @Test
    public void tileOpensItsDetail() throws Exception {
        open(menu("2", "数码家电"), 3);
        // Clicking the second tile of menu 2's page must start an activity whose contentid extra
        // is "1007".
        pages.getPage(0).getChildAt(1).performClick();
        assertEquals("1007", shadowOf(activity).getNextStartedActivity().getStringExtra("contentid"));
    }
}
