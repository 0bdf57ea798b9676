/*
 * A TextView subclass with only the XML-inflation constructor, adding no behavior of its own.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoSplitTextView extends TextView {
    public AutoSplitTextView(Context context, AttributeSet attrs) { super(context, attrs); }
}
