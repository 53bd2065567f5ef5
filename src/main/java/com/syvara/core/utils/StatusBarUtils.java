/*
 * Switches the status-bar icon colour by toggling one system UI flag on the decor view, and reads
 * the status bar's height from the platform dimension.
 */
package com.syvara.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

public class StatusBarUtils {

    /** Dark status-bar icons, for light pages. */
    public static void setLightMode(Activity activity) {
        // The flag exists only from Android 6 on; older versions are left unchanged.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // OR-ing keeps the window's other system UI flags; setDarkMode clears only this bit with
        // AND-NOT.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Light status-bar icons, for dark pages. */
    public static void setDarkMode(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means no such dimension was found, and the height then reads as 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
