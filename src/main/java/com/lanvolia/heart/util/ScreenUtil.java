/*
 * Screen helpers: cached display metrics for width and dp/px conversion, the decimal order of
 * magnitude of a number, and the rotation in a photo's EXIF orientation tag. Metrics are read on
 * first demand and kept in static fields, so later calls ignore the Context passed.
 */
package com.lanvolia.heart.util;

import android.content.Context;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;

public class ScreenUtil {

    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static float density = 0;

    /**
     * Returns floor(log10(value)) by recursion, e.g. 250 → 2 and 0.05 → -2; value must be
     * positive.
     */
    public static int getScaleIndex(float value) {
        if (value >= 1.0f && value < 10) {
            return 0;
        } else if (value >= 10) {
            return getScaleIndex(value / 10.0f) + 1;
        } else {
            return getScaleIndex(value * 10) - 1;
        }
    }

    public static int getScreenWidth(Context context) {
        // Zero means the metrics have not been read yet.
        if ( 0 == screenWidth ) {
            initScreenMetrics(context);
        }
        return screenWidth;
    }

    public static int dpToPxValue(Context context, float dpValue) {
        return (int) (dpValue * getDensity(context) + 0.5f);
    }

    /**
     * Rotate 90, 180 and 270 map to their degrees. Any other tag, including mirrored orientations,
     * or an unreadable file gives 0.
     */
    public static int getExifRotation(String path) {int result = 0;
        int orientation ;
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
            orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.e("jxf", "orientation" + orientation);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    result = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    result = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    result = 270;
                    break;
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    result = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static float getDensity(Context context) {
        if (0 == density) {
            initScreenMetrics(context);
        }

        return density;
    }

    /**
     * 100 px at density 3 gives 33.3 + 0.5, which truncates to 33.
     */
    public static int pxToDp(Context context, float pxValue) {
        return (int) (pxValue / getDensity(context) + 0.5f);
    }

    /**
     * Fills all three cached values together, so one call serves width, height and density.
     */
    private static void initScreenMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }
}
