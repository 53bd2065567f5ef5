/*
 * A SelectPhotoPop that starts with activityResult true, so a camera photo goes to the host
 * Activity's onActivityResult instead of the listener.
 */
package com.elvitra.executive.widget;

import android.app.Activity;

import com.syvara.core.photo.photopicker.OnPhotoPickListener;

/**
 * 只选图片的弹窗：相册选图经 OnPhotoPickListener 返回；拍照的结果交给宿主 Activity
 * （requestCode 1201，extra "image_path"）。
 */
public class SelectPhotoOnlyPop extends SelectPhotoPop {

    public SelectPhotoOnlyPop(Activity activity, OnPhotoPickListener listener) {
        super(activity, listener);
        activityResult = true;
    }
}
