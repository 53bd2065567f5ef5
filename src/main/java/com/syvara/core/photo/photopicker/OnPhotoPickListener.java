package com.syvara.core.photo.photopicker;

import java.util.List;

/**
 * 选图结果回调
 */
public interface OnPhotoPickListener {
    /**
     * @param userCancel 用户取消了选择
     * @param list       选中图片的本地文件路径
     */
    void onPhotoPick(boolean userCancel, List<String> list);

    /**
     * @param path 拍照得到的本地文件路径
     */
    void onPhotoCapture(String path);
}
