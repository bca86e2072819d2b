/*
 * Converts dp to whole pixels by scaling with densityDpi over the 160 dpi default, then rounding
 * to nearest.
 */
package com.lanvolia.heart.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {
    
    public static int dpToPx(float dpValue, Context context) {
        return (int) (dpValue * ((float) context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT) + 0.5f);
    }
}
