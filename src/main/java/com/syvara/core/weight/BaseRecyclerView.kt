package com.syvara.core.weight

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 通用列表控件：没有指定 LayoutManager 时按竖直列表排列（调用方多数只设 adapter）
 */
open class BaseRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {
    init {
        if (layoutManager == null) layoutManager = LinearLayoutManager(context)
    }
}
