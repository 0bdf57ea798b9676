/*
 * Shows text one character per line by putting a newline between characters, so ABC shows as A, B
 * and C on three lines; null stays null.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewVertical extends TextView {
    public TextViewVertical(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public void setText(CharSequence text, BufferType type) { super.setText(text == null ? null : String.join("\n", text.toString().split("")), type); }
}
