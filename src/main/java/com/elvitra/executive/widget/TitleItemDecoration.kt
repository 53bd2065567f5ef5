/*
 * Draws letter group headers in a RecyclerView. getItemOffsets reserves a 30dp gap above each item
 * that starts a group, and onDraw paints a grey bar with the letter into that gap. A group starts
 * at position 0 and wherever letterOf differs from the previous item's value. data must therefore
 * be in the adapter's order, and unsorted data gives repeated headers.
 */
package com.elvitra.executive.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.executive.modules.login.model.bean.EnterpriseListVO

/**
 * 按首字母分组的列表标题：每组第一项上方留出标题栏并画出字母。data 与列表数据同序。
 */
open class LetterTitleItemDecoration<T>(
    context: Context,
    private val data: List<T>,
    private val letterOf: (T) -> String?
) : RecyclerView.ItemDecoration() {

    private val density = context.resources.displayMetrics.density
    private val titleHeight = (30 * density).toInt()
    private val bgPaint = Paint().apply { color = 0xFFF5F5F5.toInt() }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF999999.toInt()
        textSize = 14 * context.resources.displayMetrics.scaledDensity
    }

    /** position 是否为一组的第一项 */
    fun isGroupStart(position: Int): Boolean {
        // NO_POSITION (-1) and positions beyond data return false here, so such children get no
        // header.
        if (position < 0 || position >= data.size) return false
        // Letters are compared with equals, so A, A, B gives headers at positions 0 and 2. Two
        // nulls in a row count as one group.
        return position == 0 || letterOf(data[position]) != letterOf(data[position - 1])
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.set(0, if (isGroupStart(position)) titleHeight else 0, 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!isGroupStart(position)) continue
            // The bar sits directly above the child's top margin, inside the gap that
            // getItemOffsets made.
            val bottom = child.top - (child.layoutParams as RecyclerView.LayoutParams).topMargin
            val top = bottom - titleHeight
            c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(), bottom.toFloat(), bgPaint)
            // Centers the text vertically in the bar: with ascent -13 and descent 4, the baseline
            // sits 4.5 px below the bar's middle.
            val baseline = top + titleHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2
            // A null letter is drawn as #, indented 15dp from the left padding.
            c.drawText(letterOf(data[position]) ?: "#", parent.paddingLeft + 15 * density, baseline, textPaint)
        }
    }
}

/**
 * 公司列表的字母分组标题（EnterpriseListVO.letters）
 */
class TitleItemDecoration(context: Context, data: MutableList<EnterpriseListVO>) :
    LetterTitleItemDecoration<EnterpriseListVO>(context, data, { it.letters })
