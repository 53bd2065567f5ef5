// Stand-in for the NetDEVSDK (Uniview camera SDK) login request (host device not available here).
package com.sdk;

public class NETDEV_DEVICE_LOGIN_INFO_S {
    public String szIPAddr;
    public int dwPort;
    public String szUserName;
    public String szPassword;
    public int dwLoginProto;
}
