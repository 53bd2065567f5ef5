/*
 * Installs a custom Drawable as the view background. It fills a light grey, then tiles the text in
 * rows over a canvas rotated 30 degrees, with spacing derived from a 13 dp text size.
 */
package com.syvara.core.utils;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Puts a faint, slanted, repeated text (e.g. the user's name and phone) behind a view's content.
 */
public class WaterMarkBgUtils {

    public static void setWaterMarkTextBg(Activity activity, View view, String text) {
        float density = activity.getResources().getDisplayMetrics().density;
        view.setBackground(new WaterMarkDrawable(text, 13 * density));
    }

    private static class WaterMarkDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String text;

        WaterMarkDrawable(String text, float textSize) {
            this.text = text == null ? "" : text;
            paint.setColor(0x1A000000);
            paint.setTextSize(textSize);
        }

        @Override
        public void draw(Canvas canvas) {
            int width = getBounds().width();
            int height = getBounds().height();
            canvas.drawColor(0xFFF5F6F8);
            canvas.save();
            canvas.rotate(-30, width / 2f, height / 2f);
            // At density 2 the text is 26 px, so rows are 156 px apart and each copy is followed
            // by a 78 px gap.
            float step = paint.getTextSize() * 6;
            float textWidth = paint.measureText(text) + step / 2;
            // The grid spans from minus half the diagonal to the full diagonal so rotated rows
            // still reach every corner; for 1080×1920 px the diagonal is 2202.
            int diagonal = (int) Math.sqrt(width * width + height * height);
            for (float y = -diagonal / 2f; y < diagonal; y += step) {
                for (float x = -diagonal / 2f; x < diagonal; x += textWidth) {
                    canvas.drawText(text, x, y, paint);
                }
            }
            // Undoes the rotation so later drawing on this canvas is unaffected.
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and colour filter reach only the text paint; the grey fill still covers the
            // bounds, so the drawable stays opaque.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }
    }
}
