// Stand-in for the WeWork share SDK's mini-program message (host app not available here).
package com.tencent.wework.api.model;

public class WWMediaMiniProgram extends BaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
    public String schema;
    public String username;
    public String path;
    public String title;
    public String description;
    public byte[] hdImageData;
}
