/*
 * Applies app-specific settings to an MChatLayout, here only the input field's hint text.
 */
package com.elvitra.executive.tencent.helper

import android.content.Context
import com.elvitra.executive.tencent.chatMessageLayout.MChatLayout

/**
 * 聊天界面自定义
 */
object ChatLayoutHelper {

    fun customizeChatLayout(context: Context, layout: MChatLayout) {
        // 输入框提示文字
        layout.inputLayout.inputText.hint = "请输入消息"
    }
}
