// Stand-in for the NetDEVSDK (Uniview camera SDK) live-view request (host device not available here).
package com.sdk;

public class NETDEV_PREVIEWINFO_S {
    public int dwChannelID;
    public int dwLinkMode;
    public int dwStreamIndex;
}
