/*
 * Holds static handles to the application object and runs the SDK setup once. onCreate always
 * records the instance and registers the activity-stack callbacks. It calls init() only when the
 * stored first_enter_app flag is false, and the isInit flag makes any later call return at once.
 */
package com.elvitra.executive.global;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.elvishew.xlog.XLog;
import com.elvitra.executive.baidu.map.BaiDuMapInitHelper;
import com.elvitra.executive.baidu.trace.BaiDuTraceInitHelper;
import com.elvitra.executive.lifecycle.MyActivityLifecycleCallbacks;
import com.elvitra.executive.manager.TimedOffAppManager;
import com.elvitra.executive.tencent.StatisticActivityLifecycleCallback;
import com.elvitra.executive.tencent.TIMClient;
import com.quavivio.share.ww.WWShare;
import com.quavivio.traceevent.HogoTraceEventServiceInitializer;
import com.syvara.core.utils.GLog;
import com.syvara.core.utils.SPUtils;

/**
 * 应用入口。SDK 在用户同意隐私协议后才初始化：首次启动由 SplashActivity 调用 init()，
 * 之后的启动在 onCreate 里直接调用。
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate and null before it; context and getContext() return this object, while
     * context_2 holds getApplicationContext().
     */
    public static Context context;

    public static Context context_2;

    private static MyApplication instance;

    /**
     * Lives per process: a new process starts with false, and the next init() call runs the setup
     * again.
     */
    private boolean isInit = false;

    public static MyApplication getContext() {
        return instance;
    }

    public static Context getContext_2() {
        return context_2;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        context_2 = getApplicationContext();
        // The activity stack (AppManager) is kept from the first screen on, before any consent.
        registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
        // The flag defaults to true, so on a fresh install with nothing stored, SDK setup is
        // skipped here.
        if (!SPUtils.getInstance().getBoolean("first_enter_app", true)) {
            init();
        }
    }

    /**
     * 初始化各 SDK，只执行一次
     */
    public void init() {
        // Set before any SDK call, so a second call returns even if one of the setups below
        // throws.
        if (isInit) return;
        isInit = true;
        XLog.init();
        BaiDuMapInitHelper.Companion.init(this);
        BaiDuTraceInitHelper.Companion.init(this);
        PushServiceFactory.init(this);
        // The result arrives later through this callback and is only logged.
        PushServiceFactory.getCloudPushService().register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                GLog.i("MyApplication", "push register success: " + response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                GLog.i("MyApplication", "push register failed: " + errorCode + " " + errorMessage);
            }
        });
        TIMClient.Companion.getInstance().init();
        WWShare.INSTANCE.registerApp(this);
        HogoTraceEventServiceInitializer.INSTANCE.init(this);
        // Registered only when init() runs, unlike the stack callbacks in onCreate, so it does not
        // see activities created before then.
        registerActivityLifecycleCallbacks(new StatisticActivityLifecycleCallback());
        TimedOffAppManager.getInstance().init();
    }
}
