/*
 * Lays children out left to right and starts a new line when the next child would pass the
 * available width. Children come either from addView or from a BaseAdapter, whose change
 * notifications rebuild all children through the registered observer. onMeasure and onLayout walk
 * the visible children with the same wrap rule and margins, so the measured size matches the final
 * positions. The generate and check methods make sure every child carries MarginLayoutParams,
 * which both passes cast to.
 */
package com.syvara.core.weight.flowlayout

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * 流式布局：子 View 从左到右排列，一行放不下时换行。可直接 addView，也可设置 adapter。
 */
class FlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Both callbacks rebuild every child from the adapter; no views are reused between rebuilds.
     */
    private val observer = object : DataSetObserver() {
        override fun onChanged() = fillFromAdapter()
        override fun onInvalidated() = fillFromAdapter()
    }

    var adapter: BaseAdapter? = null
        set(value) {
            // Unregistering from the old adapter first stops it from rebuilding this layout later.
            // Setting null removes all children.
            field?.unregisterDataSetObserver(observer)
            field = value
            value?.registerDataSetObserver(observer)
            fillFromAdapter()
        }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
        // Rebuilding lets existing adapter children gain or lose the click listener. Without an
        // adapter, children added by hand are left alone.
        adapter?.let { fillFromAdapter() }
    }

    private fun fillFromAdapter() {
        // removeAllViews runs even when the adapter is null, so children added with addView are
        // also dropped by any rebuild.
        removeAllViews()
        val adapter = adapter ?: return
        for (i in 0 until adapter.count) {
            val child = adapter.getView(i, null, this)
            if (onItemClickListener != null) {
                // The listener is read again on each click, and i is the adapter position captured
                // for this child.
                child.setOnClickListener { onItemClickListener?.onItemClick(this, it, i) }
            }
            addView(child)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // An UNSPECIFIED width means no limit, so everything fits on one line. Otherwise the
        // content width excludes the horizontal padding.
        val maxWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var lineWidth = 0
        var lineHeight = 0
        var usedWidth = 0
        var usedHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // With 0 width and height used, each child may measure up to the whole content area
            // minus its own margins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            if (lineWidth > 0 && lineWidth + w > maxWidth) {
                usedWidth = maxOf(usedWidth, lineWidth)
                usedHeight += lineHeight
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += w
            lineHeight = maxOf(lineHeight, h)
        }
        // The last line is never closed inside the loop, so its width and height are added here.
        usedWidth = maxOf(usedWidth, lineWidth)
        usedHeight += lineHeight
        setMeasuredDimension(
            resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(usedHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // maxRight is the right content edge in this view's own coordinates, which matches
        // maxWidth plus paddingLeft from onMeasure.
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // x > paddingLeft plays the same role as lineWidth > 0 in onMeasure, so both passes
            // wrap at the same children.
            if (x > paddingLeft && x + w > maxRight) {
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            // The child is placed inside its slot, offset by its left and top margins; w and h
            // then advance past the margins on both sides.
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.measuredWidth, y + lp.topMargin + child.measuredHeight)
            x += w
            lineHeight = maxOf(lineHeight, h)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    /**
     * Returning false for other params makes addView convert them through generateLayoutParams(p),
     * which keeps the width and height.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams

    interface OnItemClickListener {
        fun onItemClick(parent: ViewGroup?, view: View?, position: Int)
    }
}
