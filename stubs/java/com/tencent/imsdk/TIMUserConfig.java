// Stand-in for the Tencent IM SDK (imsdk, legacy TIM* API; the real one loads native code and talks to a cloud
// service, neither available here): user configuration.
package com.tencent.imsdk;

public class TIMUserConfig {
    private TIMUserStatusListener userStatusListener;
    private boolean readReceiptEnabled;

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
        return this;
    }

    public TIMUserStatusListener getUserStatusListener() { return userStatusListener; }

    public boolean isReadReceiptEnabled() { return readReceiptEnabled; }

    public void setReadReceiptEnabled(boolean enabled) { this.readReceiptEnabled = enabled; }
}
