// Stand-in for Tencent TUIKit (the IM UI kit; not served, and it needs the native imsdk, which is not available here): the conversation list over the in-memory IM service. loadConversation
// answers with a ConversationProvider (latest first) that it keeps current; unread watchers hear the total unread
// count whenever it changes.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationManagerKit {
    public interface MessageUnreadWatcher { void updateUnread(int count); }

    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();

    private final List<MessageUnreadWatcher> watchers = new CopyOnWriteArrayList<>();
    private final ConversationProvider provider = new ConversationProvider();
    private int lastUnread = -1;

    private ConversationManagerKit() {
        TIMManager.getInstance().addChangeListener(this::onChange);
    }

    public static ConversationManagerKit getInstance() { return INSTANCE; }

    public void loadConversation(IUIKitCallBack callBack) {
        provider.setDataSource(infos());
        if (callBack != null) callBack.onSuccess(provider);
    }

    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (watcher == null || watchers.contains(watcher)) return;
        watchers.add(watcher);
        watcher.updateUnread(totalUnread());
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) { watchers.remove(watcher); }

    public int getUnreadTotal() { return totalUnread(); }

    private void onChange() {
        provider.setDataSource(infos());
        int total = totalUnread();
        if (total != lastUnread) {
            lastUnread = total;
            for (MessageUnreadWatcher w : watchers) w.updateUnread(total);
        }
    }

    private static int totalUnread() {
        int total = 0;
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) total += (int) c.getUnreadMessageNum();
        return total;
    }

    private static List<ConversationInfo> infos() {
        List<ConversationInfo> list = new ArrayList<>();
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            TIMMessage last = c.getLastMsg();
            boolean group = c.getType() == TIMConversationType.Group;
            list.add(new ConversationInfo(c.getPeer(), c.getTitle(), group,
                    (int) c.getUnreadMessageNum(), last == null ? "" : last.getSummary(), last == null ? 0 : last.timestamp()));
        }
        return list;
    }
}
