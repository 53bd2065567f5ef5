/*
 * Loads pictures from a URL or local path into an ImageView through Glide. Each static method
 * builds one RequestOptions and starts the request, choosing a placeholder and error drawable, a
 * crop or corner transform, or a video frame. Every method except loadCircleImage passes the view
 * to Glide.with, which ties the request to the lifecycle of the screen holding the view.
 */
package com.syvara.core.utils.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;


import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.syvara.core.R;

/**
 * Pictures from URLs (or local paths) into image views, through Glide.
 */
public class ImageLoader {

    /**
     * The same placeholder drawable covers both the wait and a failed load, so a broken URL looks
     * like an image that has not arrived yet.
     */
    public static void loadImage(ImageView view, String url) {
        Glide.with(view).load(url)
                .apply(new RequestOptions().placeholder(R.drawable.core_image_placeholder).error(R.drawable.core_image_placeholder))
                .into(view);
    }

    /** Rounded corners of the given radius (px). */
    public static void loadImage(ImageView view, String url, float radius) {
        // CenterCrop runs first, so the corners are cut from the already cropped bitmap. The
        // radius is truncated and raised to at least 1 because RoundedCorners rejects a radius
        // below 1. For example, 0.5f becomes 0 and then 1, and 12.7f becomes 12.
        Glide.with(view).load(url)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Math.max(1, (int) radius)))
                        .placeholder(R.drawable.core_image_placeholder).error(R.drawable.core_image_placeholder))
                .into(view);
    }

    /**
     * This does the same crop and rounding as the method above, but with no placeholder or error
     * drawable, so this request sets no picture while loading or after a failure.
     */
    public static void loadImageNoPlaceholder(ImageView view, String url, float radius) {
        Glide.with(view).load(url)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Math.max(1, (int) radius))))
                .into(view);
    }

    /** A person's picture, round, with the avatar placeholder. */
    public static void loadProfileImage(ImageView view, String url) {
        // circleCrop() crops the image to a circle, and the avatar drawable stands in during
        // loading and on error.
        Glide.with(view).load(url)
                .apply(new RequestOptions().circleCrop().placeholder(R.drawable.core_avatar_placeholder).error(R.drawable.core_avatar_placeholder))
                .into(view);
    }

    /** The first frame of a video. */
    public static void loadCover(ImageView view, String url) {
        // frame(0) asks Glide for the frame at time 0 microseconds, which gives a still cover when
        // the URL points at a video.
        Glide.with(view).load(url)
                .apply(new RequestOptions().frame(0).placeholder(R.drawable.core_image_placeholder).error(R.drawable.core_image_placeholder))
                .into(view);
    }

    /** A round picture handed to the target (e.g. for a map marker), not to the view. */
    public static void loadCircleImage(Context context, String url, ImageView view, SimpleTarget<Drawable> target) {
        // The context, not the view, scopes this request, and the round drawable goes to target's
        // callbacks, so the caller decides where it ends up.
        Glide.with(context).load(url)
                .apply(new RequestOptions().transform(new CircleCrop()).placeholder(R.drawable.core_avatar_placeholder).error(R.drawable.core_avatar_placeholder))
                .into(target);
    }
}
