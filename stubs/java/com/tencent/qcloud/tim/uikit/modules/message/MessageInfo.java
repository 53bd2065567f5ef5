// Stand-in for Tencent TUIKit (the IM UI kit; not served, and it needs the native imsdk, which is not available here): a message as the chat views show it.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMMessage;

public class MessageInfo {
    private final TIMMessage timMessage;

    public MessageInfo(TIMMessage timMessage) { this.timMessage = timMessage; }

    public TIMMessage getTimMessage() { return timMessage; }

    public boolean isSelf() { return timMessage.isSelf(); }

    public String getFromUser() { return timMessage.getSender(); }

    /** What the chat shows for it. */
    public String getExtra() { return timMessage.getSummary(); }
}
