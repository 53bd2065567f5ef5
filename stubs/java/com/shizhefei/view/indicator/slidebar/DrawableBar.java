// Stand-in for shizhefei ViewPagerIndicator's DrawableBar (not served here): a drawable drawn under the
// selected tab, at its own size (or the tab's width and 3dp where it has none).
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class DrawableBar implements ScrollBar {
    private final Drawable mDrawable;
    private final int mDefaultHeight;

    public DrawableBar(Context context, int drawableId) {
        mDrawable = ContextCompat.getDrawable(context, drawableId);
        mDefaultHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getWidth(int tabWidth) {
        int w = mDrawable == null ? -1 : mDrawable.getIntrinsicWidth();
        return w > 0 ? w : tabWidth;
    }

    @Override
    public int getHeight(int tabHeight) {
        int h = mDrawable == null ? -1 : mDrawable.getIntrinsicHeight();
        return h > 0 ? h : mDefaultHeight;
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        if (mDrawable == null) return;
        mDrawable.setBounds(left, top, right, bottom);
        mDrawable.draw(canvas);
    }
}
