/*
 * A row of focusable tab labels, one per GridPage. Focusing a label shows the matching page in the
 * PagesContainer and marks that label selected. The hold-focus listener hears only when focus
 * enters or leaves the whole row, not moves between labels.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boyile.tg.shop.R;
import com.zalveno.qdguanghan.page.GridPage;

public class LabelContainer extends LinearLayout {
    public interface OnHoldFocusListener {
        void onHoldFocus(boolean holdFocus);
    }

    private OnHoldFocusListener holdFocusListener;
    private PagesContainer pager;
    private boolean focusHeld;

    public LabelContainer(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setOnHoldFocusListener(OnHoldFocusListener listener) { this.holdFocusListener = listener; }
    public void setPager(PagesContainer pager) { this.pager = pager; }

    public void addLabel(GridPage page) {
        // The label's index is fixed when it is added, so labels must be added in the same order
        // as the pager's pages, starting again from 0 after clear.
        int index = getChildCount();
        TextView label = new TextView(getContext());
        label.setText(page.getTitle());
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        // Padding is in pixels; text size is in scale-independent pixels.
        label.setPadding(24, 8, 24, 8);
        label.setFocusable(true);
        label.setBackgroundResource(R.drawable.focus_bg);
        label.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && pager != null) {
                pager.setCurrentItem(index);
                selectLabel(index);
            }
            // Checked once the focus change is over, so moving between labels keeps the hold.
            post(this::updateFocusHeld);
        });
        addView(label);
    }

    public void clear() { removeAllViews(); }

    public void selectLabel(int index) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == index);
    }

    public void focusLabel(int index) { if (index < getChildCount()) getChildAt(index).requestFocus(); }
    /**
     * Reads live focus, which can differ from focusHeld until the posted update runs.
     */
    public boolean isFocusHeld() { return hasFocus(); }

    private void updateFocusHeld() {
        boolean held = hasFocus();
        // Only changes are reported, so repeated checks don't repeat the callback.
        if (held == focusHeld) return;
        focusHeld = held;
        if (holdFocusListener != null) holdFocusListener.onHoldFocus(held);
    }
}
