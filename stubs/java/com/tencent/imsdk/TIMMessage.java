// Stand-in for the Tencent IM SDK (imsdk, legacy TIM* API; the real one loads native code and talks to a cloud
// service, neither available here): a message kept in memory. Its content is a text, or an image / video file path.
package com.tencent.imsdk;

import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    public enum Kind { TEXT, IMAGE, VIDEO }

    private static final AtomicLong NEXT_ID = new AtomicLong();

    private final String msgId = "msg-" + NEXT_ID.incrementAndGet();
    private final Kind kind;
    private final String text;
    private final String path;
    private String sender;
    private boolean self;
    private long timestamp = System.currentTimeMillis() / 1000;
    TIMConversation conversation;

    public TIMMessage(Kind kind, String text, String path) {
        this.kind = kind;
        this.text = text;
        this.path = path;
    }

    void setSender(String sender, boolean self) {
        this.sender = sender;
        this.self = self;
    }

    public String getMsgId() { return msgId; }

    public String getSender() { return sender; }

    public boolean isSelf() { return self; }

    /** Seconds since the epoch. */
    public long timestamp() { return timestamp; }

    public TIMConversation getConversation() { return conversation; }

    public Kind getKind() { return kind; }

    /** The text of a text message, else null. */
    public String getText() { return text; }

    /** The file of an image or video message, else null. */
    public String getPath() { return path; }

    /** What a conversation list shows for it. */
    public String getSummary() {
        switch (kind) {
            case IMAGE: return "[图片]";
            case VIDEO: return "[视频]";
            default: return text == null ? "" : text;
        }
    }
}
