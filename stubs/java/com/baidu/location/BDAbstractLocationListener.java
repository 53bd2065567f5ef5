// Stand-in for the Baidu location SDK's listener (host SDK not available here).
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
