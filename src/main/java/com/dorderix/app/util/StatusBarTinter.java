package com.dorderix.app.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity.
 */
public class StatusBarTinter {

    private static class StatusBarTinterHolder {
        static final StatusBarTinter INSTANCE = new StatusBarTinter();
    }

    public static StatusBarTinter getInstance() {
        return StatusBarTinterHolder.INSTANCE;
    }

    /**
     * @param color status bar colour; 0 leaves the bar as the theme draws it
     */
    public void applyStatusBarColor(Activity activity, int color) {
        if (color == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
