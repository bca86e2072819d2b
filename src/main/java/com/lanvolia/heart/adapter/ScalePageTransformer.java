/*
 * Page transformer that shrinks pages as they leave the center. Position is clamped to -1..1, then
 * t = 1 - |position|, scaleX = 0.6 + 0.5t and scaleY = 0.6 + 0.4t.
 */
package com.lanvolia.heart.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float MIN_SCALE = 0.6f;

        if (position < -1) position = -1;
        else if (position > 1) position = 1;

        // For example, position 0.5 gives t = 0.5, so scaleX is 0.85 and scaleY is 0.8; the
        // centered page gets 1.1 by 1.0.
        float tempScale = position < 0 ? 1 + position : 1 - position;

        float slope = 0.5F;
        float scale = MIN_SCALE + tempScale * slope;

        float slopeY = 0.4f;
        float scaleYTemp = MIN_SCALE + tempScale * slopeY;

        page.setScaleX(scale);
        page.setScaleY(scaleYTemp);
    }


}
