// Replacement for the maker's tvui library.
package com.zalveno.tvui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FocusRelativeLayout extends RelativeLayout {
    private float focusScaleX = 1f;
    private float focusScaleY = 1f;
    private Drawable highlight;

    public FocusRelativeLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setFocusScale(float scaleX, float scaleY) {
        this.focusScaleX = scaleX;
        this.focusScaleY = scaleY;
    }

    public void setFocusHighlightDrawable(int resId) { highlight = getContext().getDrawable(resId); }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        animate().scaleX(gainFocus ? focusScaleX : 1f).scaleY(gainFocus ? focusScaleY : 1f).start();
        setForeground(gainFocus ? highlight : null);
    }
}
