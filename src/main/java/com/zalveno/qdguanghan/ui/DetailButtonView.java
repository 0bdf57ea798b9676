/*
 * A focusable vertical button with an icon above a centered name; setTimeRange enables it only
 * inside a time window.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boyile.tg.shop.R;

public class DetailButtonView extends LinearLayout {
    private final ImageView iconView;
    private final TextView nameView;

    public DetailButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setFocusable(true);
        setBackgroundResource(R.drawable.focus_bg);
        iconView = new ImageView(context);
        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        addView(iconView);
        addView(nameView);
    }

    public void setIconView(int resId) { iconView.setImageResource(resId); }
    public void setNameView(String name) { nameView.setText(name); }
    public void setNameView(int resId) { nameView.setText(resId); }

    public void setTimeRange(long start, long end) {
        long now = System.currentTimeMillis();
        // Both bounds zero means no window, so the button is enabled. Otherwise the bounds are
        // inclusive milliseconds: start 1000 and end 2000 enable it for now 1000 through 2000. The
        // clock is read once, so the state won't change later by itself.
        setEnabled(start == 0 && end == 0 || now >= start && now <= end);
    }
}
