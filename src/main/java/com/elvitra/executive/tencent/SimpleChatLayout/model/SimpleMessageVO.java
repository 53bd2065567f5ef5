/*
 * Plain mutable message holder whose fields are all strings defaulting to null; duration is a
 * whole-second count kept as text, e.g. "3", as SimpleChatLayout writes it.
 */
package com.elvitra.executive.tencent.SimpleChatLayout.model;

/**
 * 简易聊天的一条消息：文字（type "Text"，text）或语音（type "Sound"，path 为本地文件或网络地址，duration 为秒数）
 */
public class SimpleMessageVO {
    private String type;
    private String text;
    private String path;
    private String duration;

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    public String getDuration() { return duration; }

    public void setDuration(String duration) { this.duration = duration; }
}
