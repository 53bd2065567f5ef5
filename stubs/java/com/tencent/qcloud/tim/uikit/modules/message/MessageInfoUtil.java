// Stand-in for Tencent TUIKit (the IM UI kit; not served, and it needs the native imsdk, which is not available here): builds messages to send.
package com.tencent.qcloud.tim.uikit.modules.message;

import android.net.Uri;

import com.tencent.imsdk.TIMMessage;

public class MessageInfoUtil {
    public static MessageInfo buildTextMessage(String text) {
        return new MessageInfo(new TIMMessage(TIMMessage.Kind.TEXT, text, null));
    }

    public static MessageInfo buildImageMessage(Uri uri, boolean compressed) {
        return new MessageInfo(new TIMMessage(TIMMessage.Kind.IMAGE, null, uri == null ? null : uri.getPath()));
    }

    public static MessageInfo buildVideoMessage(String imgPath, String videoPath, int width, int height, long duration) {
        return new MessageInfo(new TIMMessage(TIMMessage.Kind.VIDEO, null, videoPath));
    }
}
