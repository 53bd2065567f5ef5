/*
 * Draws grid gaps for a RecyclerView. getItemOffsets reserves space pixels to the right of and
 * below each cell, but nothing on the right in the last column. onDraw then paints rectangles in
 * the given colour along each child's right and bottom edges.
 */
package com.syvara.core.weight

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格分割线：每格右侧和下方留出 space（px），并用 color 填充
 */
class GridItemDecoration(private val space: Int, @ColorInt color: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A layout manager that is not a GridLayoutManager counts as one column, so every item is
        // in the last column and only gets the bottom gap.
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val position = parent.getChildAdapterPosition(view)
        // A view with no adapter position (-1, for example while it is being removed) is treated
        // as column 0. The modulo assumes each item takes one span; with 3 spans, position 7 is
        // column 1.
        val column = if (position < 0) 0 else position % spanCount
        // 最后一列右侧不留白
        outRect.set(0, 0, if (column == spanCount - 1) 0 else space, space)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The right strip runs down to bottom + space, so it also fills the corner square
            // where the right and bottom gaps meet.
            c.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + space).toFloat(), (child.bottom + space).toFloat(), paint)
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + space).toFloat(), paint)
        }
    }
}
