/*
 * Converts pixels to dp, rounded to nearest: 300 px at density 2.75 gives 109.09, plus 0.5,
 * truncated to 109.
 */
package com.syvara.core.photo.photopicker.utils.camera;

import android.content.Context;

/**
 * px / dp 换算
 */
public class DensityUtil {

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
