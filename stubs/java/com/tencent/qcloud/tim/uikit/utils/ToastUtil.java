// Stand-in for Tencent TUIKit (the IM UI kit; not served, and it needs the native imsdk, which is not available here): toasts, shown on the main thread.
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class ToastUtil {
    public static void toastLongMessage(String message) { show(message, Toast.LENGTH_LONG); }

    public static void toastShortMessage(String message) { show(message, Toast.LENGTH_SHORT); }

    private static void show(String message, int duration) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Context context = TUIKit.getAppContext();
            if (context == null) context = currentApplication();
            if (context != null) Toast.makeText(context, message, duration).show();
        });
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
