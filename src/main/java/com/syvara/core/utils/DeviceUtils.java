/*
 * Reports the screen width and height in pixels as the context's resources see them, plus the
 * Android release string.
 */
package com.syvara.core.utils;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {

    /** The Android version, e.g. "10". */
    public static final String DEVICE_RELEASE_VERSION = Build.VERSION.RELEASE;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
