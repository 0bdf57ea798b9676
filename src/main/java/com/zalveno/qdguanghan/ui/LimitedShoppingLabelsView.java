/*
 * Holds only the listener interface that PagesContainer reports page changes and keys through.
 */
package com.zalveno.qdguanghan.ui;

public class LimitedShoppingLabelsView {
    public interface OnEventListener {
        void onPageSelected(int index, int direction);

        void onKeyEvent(int index, int direction);
    }
}
