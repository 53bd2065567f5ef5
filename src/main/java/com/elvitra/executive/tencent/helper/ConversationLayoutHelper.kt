/*
 * Applies fixed display settings to the conversation list inside a ConversationLayout: text sizes
 * for the title, last-message and date lines, round avatars, and a visible unread dot.
 */
package com.elvitra.executive.tencent.helper

import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout

/**
 * 会话列表自定义
 */
object ConversationLayoutHelper {
    /**
     * Only the list's styling changes, so call this once the layout has been created.
     */
    fun customizeConversation(layout: ConversationLayout) {
        // 获取会话列表UI组件
        val listLayout: ConversationListLayout = layout.getConversationList()
        listLayout.setItemTopTextSize(16) // 会话项会话目标昵称字体大小
        listLayout.setItemBottomTextSize(12) // 会话项最后一条消息字体大小
        listLayout.setItemDateTextSize(10) // 会话项时间字体大小
        listLayout.enableItemRoundIcon(true) // 是否使用圆形头像

        // 不禁用未读计数小圆点
        listLayout.disableItemUnreadDot(false)
    }
}
