/*
 * Setting isCheck also sets isSelected, so the two agree as long as callers change the state
 * through isCheck rather than through isSelected directly.
 */
package com.elvitra.executive.widget.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 可选中的标签：isCheck 改变选中状态（背景/文字颜色由 selector 的 state_selected 决定）
 */
class CheckTagTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyle) {

    var isCheck: Boolean = false
        set(value) {
            field = value
            isSelected = value
        }
}
