/*
 * An image view whose height is measured under the same constraint as its width.
 */
package com.elvitra.executive.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class WEqualsHImageView:AppCompatImageView {
    constructor(context: Context) : super(context){

    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){

    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){

    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Passing widthMeasureSpec twice gives the height the width's mode and size. For example,
        // an exact 200px width also fixes the height at 200px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
