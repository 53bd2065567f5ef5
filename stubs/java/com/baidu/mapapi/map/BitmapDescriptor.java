// Stand-in for the Baidu map SDK's marker image (host SDK not available here): the resource id or the bitmap it came from.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable resource it was made from, or 0. */
    public int getResourceId() { return resourceId; }

    public Bitmap getBitmap() { return bitmap; }

    public void recycle() {}
}
