/*
 * Renders a LinearLayout into a bitmap and shrinks a bitmap by JPEG re-encoding. The two functions
 * are independent, so a caller can capture with getLinearLayoutBitmap and then pass the result to
 * compressImage.
 */
package com.elvitra.executive.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.widget.LinearLayout
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * 截图工具
 */
object ScreenShotsUtils {

    /**
     * 把整个 LinearLayout（含超出屏幕的部分）画成一张图
     */
    @JvmStatic
    fun getLinearLayoutBitmap(linearLayout: LinearLayout): Bitmap {
        // The height is the sum of the children's laid-out heights, so child margins and the
        // layout's own padding are not counted. The children must already be measured and laid
        // out.
        var height = 0
        for (i in 0 until linearLayout.childCount) {
            height += linearLayout.getChildAt(i).height
        }
        // maxOf(1, …) keeps createBitmap from getting a zero width or height when the layout has
        // not been laid out yet.
        val bitmap = Bitmap.createBitmap(maxOf(1, linearLayout.width), maxOf(1, height), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Fills white first, so any area the views leave transparent has an opaque background.
        canvas.drawColor(Color.WHITE)
        linearLayout.draw(canvas)
        return bitmap
    }

    /**
     * 质量压缩到 100KB 以内
     */
    @JvmStatic
    fun compressImage(image: Bitmap): Bitmap {
        val baos = ByteArrayOutputStream()
        var quality = 100
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        // Each pass lowers quality by 10 and re-encodes while the size in whole KB is above 100.
        // Integer division means 103423 bytes counts as 100 KB and is accepted. Quality stops at
        // 10, so the result can still be larger than 100 KB.
        while (baos.size() / 1024 > 100 && quality > 10) {
            baos.reset()
            quality -= 10
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        }
        // Decodes the final JPEG bytes; if decoding yields null, the input bitmap is returned
        // unchanged.
        return BitmapFactory.decodeStream(ByteArrayInputStream(baos.toByteArray())) ?: image
    }
}
