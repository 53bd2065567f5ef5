package com.syvara.core.app;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * What the library needs from its host app: the application context.
 */
public class LibraryConfig {
    private static final LibraryConfig instance = new LibraryConfig();

    private LibraryConfig() {
    }

    public static LibraryConfig getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return Utils.getApp();
    }
}
