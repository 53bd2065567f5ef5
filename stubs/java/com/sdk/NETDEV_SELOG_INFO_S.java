// Stand-in for the NetDEVSDK (Uniview camera SDK) login result (host device not available here).
package com.sdk;

public class NETDEV_SELOG_INFO_S {
    public int dwSELogCount;
    public int dwSELogTime;
}
