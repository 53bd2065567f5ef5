// Stand-in for the Aliyun push SDK's service (host service not available here): registration answers at once
// with the device id; the device id is the system property stub.push.deviceId, else a random id fixed for the process.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    String getDeviceId();

    void register(Context context, CommonCallback callback);
}
