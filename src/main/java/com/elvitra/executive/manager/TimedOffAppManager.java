/*
 * Holds one shared instance that, after init, watches the app's foreground and background changes
 * through AppUtils. Going to the background posts this Runnable on a Handler to run twenty minutes
 * later. Returning to the foreground removes that pending run, so run fires only after twenty
 * unbroken minutes in the background. Nothing is scheduled until init is called.
 */
package com.elvitra.executive.manager;

import android.app.Activity;
import android.os.Handler;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.elvishew.xlog.XLog;

/**
 * app 前后台状态监听，进入后台一段时间后执行本任务
 */
public class TimedOffAppManager implements Runnable {

    private static TimedOffAppManager instance = TimedOffAppManager.InstanceHolder.holder;
    private static volatile boolean isInit = false;

    public static TimedOffAppManager getInstance() {
        return instance;
    }

    private String TAG = "TimedOffAppLifecycle";
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, so
     * that thread must have one.
     */
    private Handler handler = new Handler();

    private TimedOffAppManager() {
        SPUtils.getInstance().getBoolean("close_app", false);
    }


    /**
     * The synchronized modifier together with isInit makes the listener register once. Every later
     * call returns immediately.
     */
    public synchronized void init() {
        if (isInit) return;
        XLog.d(">>>>>>>>>>>>>> TimedOffAppManager 初始化");
        isInit = true;
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                XLog.d(">>>>>>>>>>>>>> 进入前台 onForeground " + activity.getClass().getSimpleName());
                handler.removeCallbacks(TimedOffAppManager.this);
            }

            @Override
            public void onBackground(Activity activity) {
                XLog.d(">>>>>>>>>>>>>> 进入后台 onForeground");
                // 20 分钟
                handler.postDelayed(TimedOffAppManager.this, 20 * 60 * 1000L);
            }
        });
    }

    @Override
    public void run() {

    }

    private static class InstanceHolder {
        private static TimedOffAppManager holder = new TimedOffAppManager();
    }
}
