// Stand-in for Tencent TUIKit (the IM UI kit; not served, and it needs the native imsdk, which is not available here): result callback.
package com.tencent.qcloud.tim.uikit.base;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
