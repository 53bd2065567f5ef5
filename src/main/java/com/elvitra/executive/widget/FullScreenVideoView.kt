/*
 * A VideoView that fills the whole space its parent grants instead of keeping the video's aspect
 * ratio, because it measures itself directly from the parent's measure specs.
 */
package com.elvitra.executive.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.VideoView

class FullScreenVideoView(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) :
    VideoView(context, attributeSet, defStyleAttr) {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0) {
    }

    /**
     * getDefaultSize with a suggested size of 0 returns the spec size for EXACTLY and AT_MOST, and
     * 0 for UNSPECIFIED, so the view stretches rather than letterboxing.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //重点:在onMeasure中设置width和height
        setMeasuredDimension(
            getDefaultSize(0, widthMeasureSpec),
            getDefaultSize(0, heightMeasureSpec)
        )
    }
}
