// Stand-in for the Aliyun push SDK's factory (host service not available here): one in-memory push service whose
// device id is the system property stub.push.deviceId, else a random id fixed for the process.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public final class PushServiceFactory {
    private static final String RANDOM_ID = UUID.randomUUID().toString().replace("-", "");

    private static final CloudPushService SERVICE = new CloudPushService() {
        private boolean registered;

        @Override public String getDeviceId() { return System.getProperty("stub.push.deviceId", RANDOM_ID); }

        @Override public void register(Context context, CommonCallback callback) {
            registered = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback != null) callback.onSuccess(getDeviceId());
            });
        }
    };

    private PushServiceFactory() {}

    public static void init(Context context) {}

    public static CloudPushService getCloudPushService() { return SERVICE; }
}
