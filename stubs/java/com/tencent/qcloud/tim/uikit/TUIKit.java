// Stand-in for Tencent TUIKit (the IM UI kit; not served, and it needs the native imsdk, which is not available here): entry point over the in-memory IM service (com.tencent.imsdk.TIMManager). login succeeds or fails as
// TIMManager.login does; IM event listeners hear of new messages from others.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUIKit {
    private static final TUIKitConfigs CONFIGS = new TUIKitConfigs();
    private static final List<IMEventListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static Context appContext;

    static {
        TIMManager.getInstance().addMessageListener(msgs -> {
            for (IMEventListener l : LISTENERS) l.onNewMessages(msgs);
            return false;
        });
    }

    public static TUIKitConfigs getConfigs() { return CONFIGS; }

    /**
     * sdkAppId is ignored in this stub, so only the SDK config held by configs reaches TIMManager.
     * TUIKit itself starts the IM SDK with that app id.
     */
    public static void init(Context context, int sdkAppId, TUIKitConfigs configs) {
        appContext = context == null ? null : context.getApplicationContext();
        TIMManager.getInstance().init(context, configs == null ? null : configs.getSdkConfig());
    }

    public static Context getAppContext() { return appContext; }

    public static void login(String userId, String userSig, IUIKitCallBack callBack) {
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
            @Override public void onError(int code, String desc) {
                if (callBack != null) callBack.onError("TUIKit", code, desc);
            }

            @Override public void onSuccess() {
                if (callBack != null) callBack.onSuccess(null);
            }
        });
    }

    public static void logout(IUIKitCallBack callBack) {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override public void onError(int code, String desc) {
                if (callBack != null) callBack.onError("TUIKit", code, desc);
            }

            @Override public void onSuccess() {
                if (callBack != null) callBack.onSuccess(null);
            }
        });
    }

    public static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) LISTENERS.add(listener);
    }

    public static void removeIMEventListener(IMEventListener listener) { LISTENERS.remove(listener); }
}
