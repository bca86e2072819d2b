/*
 * TextView whose typeface is set in its constructor to the bold style of the sans-serif-light
 * family.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for large figures (the sleep score): bold, light sans-serif digits.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set after super, so it replaces any typeface applied from layout attributes.
        setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
    }
}
