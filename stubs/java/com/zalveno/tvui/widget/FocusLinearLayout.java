// Replacement for the maker's tvui library.
package com.zalveno.tvui.widget;

import android.animation.RectEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class FocusLinearLayout extends LinearLayout {
    public interface OnChildViewSelectedListener {
        void onChildViewSelected(View view, boolean newSelected);
    }

    private OnChildViewSelectedListener listener;
    private Drawable highlight;
    private boolean keepFocus;
    private long movingDuration;
    private View selectedView;
    private final Rect movedFrom = new Rect();
    private ValueAnimator mover;

    public FocusLinearLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setFocusHighlightDrawable(int resId) { highlight = getContext().getDrawable(resId); }

    public void setKeepFocus(boolean keepFocus) { this.keepFocus = keepFocus; }
    public void setFocusMovingDuration(long duration) { this.movingDuration = duration; }
    public void setOnChildViewSelectedListener(OnChildViewSelectedListener listener) { this.listener = listener; }
    public void setSelectedViewIndex(int index) { select(getChildAt(index)); }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        select(child);
    }

    private void select(View child) {
        if (child == null) return;
        if (selectedView != null) selectedView.setSelected(false);
        selectedView = child;
        child.setSelected(true);
        if (highlight != null) movedFrom.set(highlight.getBounds());
        if (mover != null) mover.cancel();
        mover = ValueAnimator.ofFloat(0f, 1f).setDuration(movingDuration);
        mover.start();
        invalidate();
        if (listener != null) listener.onChildViewSelected(child, true);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (keepFocus && !hasFocus() && selectedView != null && selectedView.isFocusable()) views.add(selectedView);
        else super.addFocusables(views, direction, focusableMode);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (keepFocus && selectedView != null && selectedView.requestFocus(direction, previouslyFocusedRect)) return true;
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (highlight != null && selectedView != null) {
            Rect to = new Rect(selectedView.getLeft(), selectedView.getTop(), selectedView.getRight(), selectedView.getBottom());
            highlight.setBounds(new RectEvaluator().evaluate(mover.getAnimatedFraction(), movedFrom, to));
            highlight.draw(canvas);
            if (mover.getAnimatedFraction() < 1f) invalidate();
        }
        super.dispatchDraw(canvas);
    }
}
