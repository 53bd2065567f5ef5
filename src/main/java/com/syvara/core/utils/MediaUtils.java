package com.syvara.core.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.syvara.core.app.LibraryConfig;
import com.syvara.core.app.imageshow.ImagesActivity;
import com.syvara.core.app.manager.AppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaUtils {
    private static final String FILE_PROVIDER = "com.elvitra.executive.fileProvider";

    /**
     * Shows the pictures full screen, starting at index (no pictures: nothing happens).
     */
    public static void imageShow(int index, List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        Context context = AppManager.getAppManager().currentActivity();
        Intent intent = new Intent();
        if (context == null) {
            context = LibraryConfig.getInstance().getAppContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, ImagesActivity.class);
        intent.putExtra("image_attr", new ArrayList<>(urls));
        intent.putExtra("cur_position", index);
        context.startActivity(intent);
    }

    /**
     * Hands the video (a URL or a local path) to the device's video player.
     */
    public static void playVideo(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        // A local file goes out through the app's file provider: a file:// address may not leave the app.
        Uri uri = path.startsWith("/") ? FileProvider.getUriForFile(context, FILE_PROVIDER, new File(path)) : Uri.parse(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(context, "没有可以播放视频的应用");
        }
    }
}
