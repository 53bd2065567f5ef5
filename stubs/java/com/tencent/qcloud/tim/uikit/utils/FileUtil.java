// Stand-in for Tencent TUIKit (the IM UI kit; not served, and it needs the native imsdk, which is not available here): the kit's file folders, made under the app's files folder.
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;

import com.tencent.qcloud.tim.uikit.TUIKit;

import java.io.File;

public class FileUtil {
    public static void initPath() {
        Context context = TUIKit.getAppContext();
        if (context == null) return;
        for (String dir : new String[]{"image", "video", "record", "file"}) {
            new File(context.getFilesDir(), "tuikit/" + dir).mkdirs();
        }
    }
}
