/*
 * Stacks GridPages and shows one at a time, tracked by currentItem. Pages live in their own list:
 * addPage only records a page, and notifyPagesChanged rebuilds the children from that list. Keys
 * the visible page can't use turn pages on left and right; back and up go to the OnEventListener,
 * which must be set.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zalveno.qdguanghan.page.GridPage;

import java.util.ArrayList;
import java.util.List;

public class PagesContainer extends FrameLayout {
    private final List<GridPage> pages = new ArrayList<>();
    private int currentItem;
    private LimitedShoppingLabelsView.OnEventListener listener;

    public PagesContainer(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setOnEventListener(LimitedShoppingLabelsView.OnEventListener listener) { this.listener = listener; }
    public void addPage(int index, GridPage page) { pages.add(index, page); }

    public void notifyPagesChanged() {
        // Calls the base removeAllViews, since the override here would also empty the page list.
        super.removeAllViews();
        for (GridPage page : pages) addView(page);
        // Keeps the index in range: 5 with three pages becomes 2, and with no pages it becomes 0.
        setCurrentItem(Math.max(0, Math.min(currentItem, pages.size() - 1)));
    }

    @Override
    public void removeAllViews() {
        pages.clear();
        super.removeAllViews();
    }

    public void setCurrentItem(int index) {
        currentItem = index;
        // An index outside the list hides every page.
        for (int i = 0; i < pages.size(); i++) pages.get(i).setVisibility(i == index ? VISIBLE : GONE);
    }

    public int getCurrentItem() { return currentItem; }
    public GridPage getCurrentChild() { return getPage(currentItem); }
    public GridPage getPage(int index) { return index >= 0 && index < pages.size() ? pages.get(index) : null; }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) return true;
        int keyCode = event.getKeyCode();
        // Key releases are dropped, except BACK, which is reported as handled.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return keyCode == KeyEvent.KEYCODE_BACK;
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // UP only reaches here from a page's top row, since GridPage handles the other up
            // moves. The direction sent is KEYCODE_BACK for back and View.FOCUS_UP for up.
            listener.onKeyEvent(currentItem, keyCode == KeyEvent.KEYCODE_BACK ? keyCode : View.FOCUS_UP);
            return true;
        }
        boolean left = keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
        int target = left ? currentItem - 1 : currentItem + 1;
        GridPage page = getPage(target);
        // Stops at the first or last page and leaves keys other than left and right alone.
        if (page == null || !left && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) return false;
        currentItem = target;
        page.setVisibility(VISIBLE);
        // The new page takes focus before the old one is hidden, so focus never leaves the pages.
        page.requestFocus();
        setCurrentItem(currentItem);
        listener.onPageSelected(currentItem, left ? View.FOCUS_LEFT : View.FOCUS_RIGHT);
        return true;
    }
}
