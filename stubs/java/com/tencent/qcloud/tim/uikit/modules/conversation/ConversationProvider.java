// Stand-in for Tencent TUIKit (the IM UI kit; not served, and it needs the native imsdk, which is not available here): the conversations a list shows.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationProvider {
    private final List<ConversationInfo> dataSource = new ArrayList<>();
    private ConversationListAdapter adapter;

    public List<ConversationInfo> getDataSource() { return dataSource; }

    void setDataSource(List<ConversationInfo> list) {
        dataSource.clear();
        dataSource.addAll(list);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    void attachAdapter(ConversationListAdapter adapter) { this.adapter = adapter; }
}
