package com.syvara.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * The library's key/value store (one SharedPreferences file for the whole app).
 */
public class SPUtils {
    private static final String FILE_NAME = "syvara_core_sp";
    private static volatile SPUtils instance;

    private SPUtils() {
    }

    public static SPUtils getInstance() {
        if (instance == null) {
            synchronized (SPUtils.class) {
                if (instance == null) {
                    instance = new SPUtils();
                }
            }
        }
        return instance;
    }

    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Never null: a missing key with a null default reads as "" (callers use the result directly,
     * e.g. as a header value).
     */
    public String getString(String key, String defValue) {
        String value = sp().getString(key, defValue);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void putFloat(String key, float value) {
        sp().edit().putFloat(key, value).apply();
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
