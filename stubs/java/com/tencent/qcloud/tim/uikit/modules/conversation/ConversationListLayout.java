// Stand-in for Tencent TUIKit (the IM UI kit; not served, and it needs the native imsdk, which is not available here): the conversation list view.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

public class ConversationListLayout extends RecyclerView {
    public interface OnItemClickListener { void onItemClick(View view, int position, ConversationInfo conversationInfo); }

    private ConversationListAdapter adapter;
    private OnItemClickListener itemClickListener;
    private int topTextSize = 16, bottomTextSize = 12, dateTextSize = 10;
    private boolean roundIcon, unreadDotDisabled;

    public ConversationListLayout(Context context) { this(context, null); }

    public ConversationListLayout(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public ConversationListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void init() {
        if (getLayoutManager() == null) setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
        apply();
        super.setAdapter(adapter);
    }

    @Override public ConversationListAdapter getAdapter() { return adapter; }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        apply();
    }

    public void setItemTopTextSize(int size) { topTextSize = size; apply(); }

    public void setItemBottomTextSize(int size) { bottomTextSize = size; apply(); }

    public void setItemDateTextSize(int size) { dateTextSize = size; apply(); }

    /**
     * This only records the flag; the adapter draws no icons, so it changes nothing on screen,
     * unlike TUIKit, where it rounds each row's avatar.
     */
    public void enableItemRoundIcon(boolean enable) { roundIcon = enable; apply(); }

    public void disableItemUnreadDot(boolean disable) { unreadDotDisabled = disable; apply(); }

    private void apply() {
        if (adapter == null) return;
        adapter.itemClickListener = itemClickListener;
        adapter.topTextSize = topTextSize;
        adapter.bottomTextSize = bottomTextSize;
        adapter.dateTextSize = dateTextSize;
        adapter.roundIcon = roundIcon;
        adapter.unreadDotDisabled = unreadDotDisabled;
        adapter.notifyDataSetChanged();
    }
}
