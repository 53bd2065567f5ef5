package com.fennolia.base.mediarecord

/**
 * 聊天页拍摄结果（RxBus 事件）：type 1 图片，0 视频
 */
data class ChatVideoParamsVO(val type: Int, val imgPath: String, val videoPath: String = "")
