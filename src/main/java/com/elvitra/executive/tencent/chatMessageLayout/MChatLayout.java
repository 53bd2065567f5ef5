/*
 * Extends the TUIKit chat layout only to carry a group id; the three constructors pass straight to
 * ChatLayout, so the view can be created in code or inflated from XML with or without a style
 * attribute.
 */
package com.elvitra.executive.tencent.chatMessageLayout;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

/**
 * 聊天界面（TUIKit ChatLayout），另记下当前会话所属的群 id（工单群聊）
 */
public class MChatLayout extends ChatLayout {

    private String groupId;

    public MChatLayout(Context context) {
        super(context);
    }

    public MChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
