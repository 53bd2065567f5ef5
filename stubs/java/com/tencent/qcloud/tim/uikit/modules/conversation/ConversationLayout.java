// Stand-in for Tencent TUIKit (the IM UI kit; not served, and it needs the native imsdk, which is not available here): a conversation screen's body holding the list.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ConversationLayout extends FrameLayout {
    private final ConversationListLayout list;

    public ConversationLayout(Context context) { this(context, null); }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ConversationListLayout(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initDefault() {
        ConversationListAdapter adapter = new ConversationListAdapter();
        list.setAdapter(adapter);
        ConversationManagerKit.getInstance().loadConversation(new com.tencent.qcloud.tim.uikit.base.IUIKitCallBack() {
            @Override public void onSuccess(Object data) { adapter.setDataProvider((ConversationProvider) data); }

            @Override public void onError(String module, int errCode, String errMsg) {}
        });
    }

    public ConversationListLayout getConversationList() { return list; }
}
