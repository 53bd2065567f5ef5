/*
 * Gives every list item the same fixed pixel offsets. Note that the constructor order is left,
 * top, bottom, right.
 */
package com.syvara.core.weight

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表项四周留白（px）
 */
class ItemDecoration(
    private val left: Int,
    private val top: Int,
    private val bottom: Int,
    private val right: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(left, top, right, bottom)
    }
}
