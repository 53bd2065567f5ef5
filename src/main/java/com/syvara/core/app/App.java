package com.syvara.core.app;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * The running application, for library code that has no context of its own.
 */
public class App {
    private static final App instance = new App();

    public static App getInstance() {
        return instance;
    }

    public Context getContext() {
        return Utils.getApp();
    }
}
