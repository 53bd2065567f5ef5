/*
 * Creates a target file path, asks the system camera to write into it through a content URI, and
 * turns the camera's answer into this activity's own result. The path is kept in a field and in
 * saved state, so the answer can still be matched to the file after the activity is recreated.
 */
package com.syvara.core.photo.photopicker.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 拍照：交给系统相机拍摄到本应用的 files/pictures 目录，成功时以 RESULT_OK 返回，extra "image_path" 为照片文件路径；
 * 取消或没有拍到照片时返回 RESULT_CANCELED。
 */
public class CameraActivity extends Activity {

    public static final String EXTRA_IMAGE_PATH = "image_path";
    private static final String FILE_PROVIDER = "com.elvitra.executive.fileProvider";
    private static final int REQUEST_CAPTURE = 1;
    private static final String KEY_PATH = "photo_path";

    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // 拍照途中界面被回收重建：继续等待相机结果
            photoPath = savedInstanceState.getString(KEY_PATH);
            // Returning here keeps a recreated activity from launching a second capture with a new
            // file.
            return;
        }
        File dir = new File(getFilesDir(), "pictures");
        dir.mkdirs();
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        photoPath = photo.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(this, FILE_PROVIDER, photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags give the camera app access to the content URI it must write the photo
        // through.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            // With no camera app to handle the intent, the caller gets a plain cancel.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PATH, photoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        File photo = photoPath == null ? null : new File(photoPath);
        // A missing file reports length 0, so an absent or empty photo counts as a cancel even
        // when the camera answered RESULT_OK.
        if (resultCode == RESULT_OK && photo != null && photo.length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_IMAGE_PATH, photoPath));
        } else {
            // Removes any empty file so a cancelled capture leaves nothing behind in the pictures
            // folder.
            if (photo != null) {
                photo.delete();
            }
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
