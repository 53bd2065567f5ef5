// Stand-in for the Tencent IM SDK (imsdk, legacy TIM* API; the real one loads native code and talks to a cloud
// service, neither available here): parameters for going to the background.
package com.tencent.imsdk;

public class TIMBackgroundParam {
    private int c2cUnread;

    public int getC2cUnread() { return c2cUnread; }

    public void setC2cUnread(int c2cUnread) { this.c2cUnread = c2cUnread; }
}
