// Stand-in for Tencent TUIKit (the IM UI kit; not served, and it needs the native imsdk, which is not available here): a conversation as the list shows it.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

public class ConversationInfo {
    private final String id;
    private final String title;
    private final boolean group;
    private final int unRead;
    private final String lastMessage;
    private final long lastMessageTime;

    public ConversationInfo(String id, String title, boolean group, int unRead, String lastMessage, long lastMessageTime) {
        this.id = id;
        this.title = title;
        this.group = group;
        this.unRead = unRead;
        this.lastMessage = lastMessage;
        this.lastMessageTime = lastMessageTime;
    }

    public String getId() { return id; }

    public String getTitle() { return title; }

    public boolean isGroup() { return group; }

    public int getUnRead() { return unRead; }

    public String getLastMessage() { return lastMessage; }

    /** Seconds since the epoch. */
    public long getLastMessageTime() { return lastMessageTime; }
}
