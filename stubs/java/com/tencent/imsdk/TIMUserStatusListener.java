// Stand-in for the Tencent IM SDK (imsdk, legacy TIM* API; the real one loads native code and talks to a cloud
// service, neither available here): sign-in status listener.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
