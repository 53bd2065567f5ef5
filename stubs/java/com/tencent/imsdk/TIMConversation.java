// Stand-in for the Tencent IM SDK (imsdk, legacy TIM* API; the real one loads native code and talks to a cloud
// service, neither available here): a conversation with its messages, kept in memory.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();
    long unread;
    private String title;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() { return type; }

    public String getPeer() { return peer; }

    /** The name a conversation list shows: the chat name it was opened with, else the peer. */
    public String getTitle() { return title == null || title.isEmpty() ? peer : title; }

    public void setTitle(String title) { this.title = title; }

    public long getUnreadMessageNum() { synchronized (TIMManager.LOCK) { return unread; } }

    public TIMMessage getLastMsg() {
        synchronized (TIMManager.LOCK) { return messages.isEmpty() ? null : messages.get(messages.size() - 1); }
    }

    /** The messages, oldest first. */
    public List<TIMMessage> getMessages() {
        synchronized (TIMManager.LOCK) { return Collections.unmodifiableList(new ArrayList<>(messages)); }
    }

    /** Marks every message read. */
    public void setReadMessage() {
        boolean changed;
        synchronized (TIMManager.LOCK) {
            changed = unread != 0;
            unread = 0;
        }
        if (changed) TIMManager.getInstance().changed();
    }

    public boolean deleteLocalMessage(TIMMessage message) {
        boolean removed;
        synchronized (TIMManager.LOCK) { removed = messages.remove(message); }
        if (removed) TIMManager.getInstance().changed();
        return removed;
    }
}
