/*
 * Colours the system bars of one activity. The constructor adds a hidden view, as tall as the
 * status bar, to the top of the decor view. The status bar setters show and colour that view and
 * pad android.R.id.content below it. The navigation setters colour the window's navigation bar on
 * Lollipop and later. Colours are resource ids, so they can be set before or after the tint is
 * enabled.
 */
package com.lanvolia.heart.activity.common;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏着色: with a translucent status bar (KitKat and later) a view of the status bar's
 * height is laid over the top of the decor view and coloured, and the content is padded below it.
 * The navigation bar is coloured by the window from Lollipop on. Colour arguments are colour
 * resource ids; 0 means transparent.
 */
public class StatusBarTint {

    private final Window window;
    private final Resources resources;
    /**
     * This view is added to the decor view once, in the constructor, and is only shown, hidden or
     * recoloured after that; its height is fixed at construction.
     */
    private final View statusBarView;
    private boolean statusBarEnabled = false;
    private boolean navigationBarEnabled = false;

    public StatusBarTint(Activity activity) {
        window = activity.getWindow();
        resources = activity.getResources();
        ViewGroup decorView = (ViewGroup) window.getDecorView();

        statusBarView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        params.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(params);
        statusBarView.setVisibility(View.GONE);
        decorView.addView(statusBarView);
    }

    private int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension; if it is absent the height is 0, so
        // both the tint view and the content padding collapse to nothing.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    private int toColor(int colorRes) {
        // Resource id 0 becomes Color.TRANSPARENT instead of being looked up.
        return colorRes == 0 ? Color.TRANSPARENT : resources.getColor(colorRes);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarEnabled = enabled;
        statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // Pads the content by the bar height so the layout's first row is not hidden under the
        // tint view; all four paddings are set, so any other padding the content view had becomes
        // 0.
        window.findViewById(android.R.id.content).setPadding(0, enabled ? getStatusBarHeight() : 0, 0, 0);
    }

    public void setStatusBarTintResource(int colorRes) {
        statusBarView.setBackgroundColor(toColor(colorRes));
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navigationBarEnabled = enabled;
    }

    public void setNavigationBarTintResource(int colorRes) {
        // Does nothing unless setNavigationBarTintEnabled(true) was called first and the device
        // runs Lollipop or later; the window flag is needed for setNavigationBarColor to take
        // effect.
        if (navigationBarEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(toColor(colorRes));
        }
    }

    /**
     * setEnabled and setTintColor are shorter names for the status bar setters.
     */
    public void setEnabled(boolean enabled) {
        setStatusBarTintEnabled(enabled);
    }

    public void setTintColor(int colorRes) {
        setStatusBarTintResource(colorRes);
    }

    /**
     * Dark status bar icons for a light tint (Marshmallow and later).
     */
    public void setDarkIcons(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // Reads the current flags first, so that only the light-status-bar bit changes and the
            // other system UI flags stay as they are.
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    public void setNavigationColor(int colorRes) {
        // Unlike setNavigationBarTintResource, this ignores navigationBarEnabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(toColor(colorRes));
        }
    }
}
