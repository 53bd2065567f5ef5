// Stand-in for the Tencent IM SDK (imsdk, legacy TIM* API; the real one loads native code and talks to a cloud
// service, neither available here): conversation types.
package com.tencent.imsdk;

public enum TIMConversationType { Invalid, C2C, Group, System }
