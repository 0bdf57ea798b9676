package com.zalveno.qdguanghan.ui;

/** Holds the listener of page events that PagesContainer takes. */
public class LimitedShoppingLabelsView {
    public interface OnEventListener {
        void onPageSelected(int index, int direction);

        /** direction is View.FOCUS_UP past the top of a page, or KeyEvent.KEYCODE_BACK. */
        void onKeyEvent(int index, int direction);
    }
}
