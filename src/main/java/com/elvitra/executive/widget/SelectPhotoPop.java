/*
 * Shows a bottom popup whose two actions dismiss it and then start the camera or the system
 * content picker. Results come back through a retained, view-less ResultFragment added to the host
 * under a fixed tag. resultFragment() reuses or adds that fragment and points it at the current
 * popup, and the fragment's onActivityResult forwards to onResult. onResult turns the camera extra
 * or the picked content Uris into file paths, copying each Uri into the cache directory, and then
 * calls the listener once. The host must be a FragmentActivity.
 */
package com.elvitra.executive.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.elvitra.executive.R;
import com.syvara.core.app.popup.BottomPopupWindow;
import com.syvara.core.photo.photopicker.OnPhotoPickListener;
import com.syvara.core.photo.photopicker.camera.CameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 底部选图弹窗：「拍照」「从相册选择」「取消」。
 * 相册选中的图片（复制为本地文件，最多 totalPhoto 张）交给 OnPhotoPickListener.onPhotoPick。
 * 拍照走 CameraActivity：activityResult 为 false 时照片同样经 onPhotoPick 返回；
 * 为 true 时由宿主 Activity 以 requestCode 1201 在 onActivityResult 中收到 "image_path"。
 */
public class SelectPhotoPop extends BottomPopupWindow {

    /**
     * Public so the host can match it in onActivityResult; requests made through the fragment use
     * its own codes 11 and 12.
     */
    public static final int REQUEST_CODE_CAMERA = 1201;
    private static final String FRAGMENT_TAG = "select_photo_pop_result";

    private final OnPhotoPickListener listener;
    private final View tvTakePhoto;
    private final View tvPickPhoto;
    /**
     * Upper bound on album picks; any value above 1 also turns on multiple selection in the
     * picker.
     */
    private int totalPhoto = 1;
    /**
     * protected so that a subclass can preset it in its constructor.
     */
    protected boolean activityResult = false;

    public SelectPhotoPop(Activity activity, OnPhotoPickListener listener) {
        super(activity);
        this.listener = listener;
        View view = activity.getLayoutInflater().inflate(R.layout.pop_select_photo, null);
        tvTakePhoto = view.findViewById(R.id.tv_take_photo);
        tvPickPhoto = view.findViewById(R.id.tv_pick_photo);
        // Dismisses first, so the popup is not left showing when the launched screen returns.
        tvTakePhoto.setOnClickListener(v -> {
            dismiss();
            takePhoto();
        });
        tvPickPhoto.setOnClickListener(v -> {
            dismiss();
            pickPhoto();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        setContentView(view);
    }

    public void setTotalPhoto(int totalPhoto) {
        this.totalPhoto = totalPhoto;
    }

    public int getTotalPhoto() {
        return totalPhoto;
    }

    public void setActivityResult(boolean activityResult) {
        this.activityResult = activityResult;
    }

    public void isShowCamera(boolean show) {
        tvTakePhoto.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void isShowPhotos(boolean show) {
        tvPickPhoto.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void takePhoto() {
        Intent intent = new Intent(activity, CameraActivity.class).putExtra("need_edit", false);
        // When true, the host activity receives the camera result directly, and onResult and the
        // listener are not involved.
        if (activityResult) {
            activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } else {
            resultFragment().startActivityForResult(intent, ResultFragment.REQUEST_CAMERA);
        }
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Multi-select is requested only when more than one photo is allowed; onResult trims any
        // extra picks to totalPhoto.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, totalPhoto > 1);
        resultFragment().startActivityForResult(Intent.createChooser(intent, "选择图片"), ResultFragment.REQUEST_ALBUM);
    }

    /** 挂在宿主上的无界面 Fragment，用来接收相册/相机的返回结果 */
    private ResultFragment resultFragment() {
        // Casts the host to FragmentActivity, so any other Activity type throws ClassCastException
        // here.
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            // commitNow adds the fragment synchronously, so it can start an activity right away.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        // Rebinding pop on every call sends results to the popup that launched the request, even
        // when the fragment was reused from an earlier popup.
        fragment.pop = this;
        return fragment;
    }

    void onResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (listener == null) {
            return;
        }
        // A cancelled result, or one without data, reports true with an empty list.
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onPhotoPick(true, new ArrayList<>());
            return;
        }
        List<String> paths = new ArrayList<>();
        // Any request code other than the camera code is handled as an album result.
        if (requestCode == ResultFragment.REQUEST_CAMERA) {
            String path = data.getStringExtra("image_path");
            if (path != null) {
                paths.add(path);
            }
        } else {
            List<Uri> uris = new ArrayList<>();
            // Multiple picks arrive in ClipData; a single pick may arrive only in getData().
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (Uri uri : uris) {
                // Copying stops once totalPhoto paths exist. For example, with 5 picks and
                // totalPhoto 3 only the first 3 are copied, and a Uri that fails to copy does not
                // count.
                if (paths.size() >= totalPhoto) {
                    break;
                }
                String path = copyToFile(activity, uri);
                if (path != null) {
                    paths.add(path);
                }
            }
        }
        // The first argument is true when no path was obtained, for example when every copy
        // failed.
        listener.onPhotoPick(paths.isEmpty(), paths);
    }

    /** 相册返回的是 content Uri，上传需要本地文件，复制一份到缓存目录 */
    private static String copyToFile(Context context, Uri uri) {
        // Each copy gets a fresh name from System.nanoTime() under cache/photo_pick, with a .jpg
        // extension whatever the source format.
        File dir = new File(context.getCacheDir(), "photo_pick");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.nanoTime() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null, in which case no path is returned for that Uri.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // On any failure while reading or writing, the partial file is deleted and null is
            // returned.
            file.delete();
            return null;
        }
    }

    public static class ResultFragment extends Fragment {
        static final int REQUEST_CAMERA = 11;
        static final int REQUEST_ALBUM = 12;
        SelectPhotoPop pop;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // setRetainInstance keeps the same fragment instance, along with its pop reference,
            // across configuration changes.
            setRetainInstance(true);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // When pop is null the result is dropped, for example for a fragment that was never
            // handed a popup by resultFragment().
            if (pop != null) {
                pop.onResult(requestCode, resultCode, data);
            }
        }
    }
}
