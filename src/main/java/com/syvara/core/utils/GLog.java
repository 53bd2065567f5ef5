/*
 * Thin wrapper over android.util.Log at error, info and debug level; debug always uses the default
 * tag, and the no-argument d logs an empty message.
 */
package com.syvara.core.utils;

import android.util.Log;

/**
 * The library's logger (tag "GLog" unless one is given).
 */
public class GLog {
    private static final String TAG = "GLog";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d() {
        d("");
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
