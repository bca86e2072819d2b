/*
 * A ViewPager subclass that adds no behavior of its own; both constructors only pass their
 * arguments on to ViewPager.
 */
package com.lanvolia.heart.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 数据滑出,滑入viewpager
 */
public class ActivityViewPager extends ViewPager {
    public ActivityViewPager(Context context) {
        super(context);
    }

    public ActivityViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
