// Stand-in for Tencent TUIKit (the IM UI kit; not served, and it needs the native imsdk, which is not available here): a chat screen's body — title bar, message list and input — over the
// in-memory IM service. setChatInfo opens the conversation and marks it read; the list follows new messages while
// the chat is open; sendMessage (and the send button) sends as the signed-in user.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatLayout extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final MessageLayout messageLayout;
    private final InputLayout inputLayout;
    private ChatInfo chatInfo;
    private TIMConversation conversation;
    private final Runnable onChange = this::refresh;

    public ChatLayout(Context context) { this(context, null); }

    public ChatLayout(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        titleBar = new TitleBarLayout(context);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        messageLayout = new MessageLayout(context);
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        inputLayout = new InputLayout(context);
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TitleBarLayout getTitleBar() { return titleBar; }

    public MessageLayout getMessageLayout() { return messageLayout; }

    public InputLayout getInputLayout() { return inputLayout; }

    public void initDefault() {
        inputLayout.setOnSendListener(text -> sendMessage(MessageInfoUtil.buildTextMessage(text), false));
        messageLayout.setOnDeleteListener(info -> {
            if (conversation != null) conversation.deleteLocalMessage(info.getTimMessage());
        });
    }

    public ChatInfo getChatInfo() { return chatInfo; }

    public void setChatInfo(ChatInfo info) {
        chatInfo = info;
        TIMManager.getInstance().removeChangeListener(onChange);
        if (info == null) {
            conversation = null;
            return;
        }
        titleBar.setTitle(info.getChatName());
        conversation = TIMManager.getInstance().getConversation(info.getType(), info.getId());
        if (info.getChatName() != null && !info.getChatName().isEmpty()) conversation.setTitle(info.getChatName());
        TIMManager.getInstance().addChangeListener(onChange);
        refresh();
    }

    /**
     * The retry flag is ignored here, so every call sends the message as new, unlike TUIKit, whose
     * own sendMessage uses retry to resend a message that failed before.
     */
    public void sendMessage(MessageInfo info, boolean retry) {
        if (conversation == null || info == null) return;
        TIMManager.getInstance().sendMessage(conversation, info.getTimMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override public void onError(int code, String desc) {
                ToastUtil.toastLongMessage("发送失败, code = " + code + ", desc = " + desc);
            }

            @Override public void onSuccess(TIMMessage value) {}
        });
    }

    public void exitChat() {
        TIMManager.getInstance().removeChangeListener(onChange);
        conversation = null;
    }

    private void refresh() {
        if (conversation == null) return;
        if (conversation.getUnreadMessageNum() > 0) conversation.setReadMessage();
        List<MessageInfo> infos = new ArrayList<>();
        for (TIMMessage m : conversation.getMessages()) infos.add(new MessageInfo(m));
        messageLayout.setMessages(infos);
    }
}
