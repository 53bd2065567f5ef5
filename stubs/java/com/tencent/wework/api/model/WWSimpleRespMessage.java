// Stand-in for the WeWork share SDK's response (host app not available here).
package com.tencent.wework.api.model;

public class WWSimpleRespMessage extends BaseMessage {
    public String errMsg;
}
