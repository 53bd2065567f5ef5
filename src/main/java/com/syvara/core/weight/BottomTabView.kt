/*
 * Builds a horizontal bottom bar of tab items that share its width equally. setTabItemViews
 * replaces all items, makes each click first select that tab and then tell the listener its index,
 * and selects tab 0 without a callback. setSelectedItem only redraws states. Each TabItemView
 * stacks a 24dp icon, with an optional 8dp dot, above an 11sp title, and swaps the icon and title
 * colour on setStatus.
 */
package com.syvara.core.weight

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * 底部导航栏：横向平分的若干 TabItemView，点击切换选中项并回调 OnTabItemSelectListener
 */
class BottomTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var onTabItemSelectListener: OnTabItemSelectListener? = null
    /**
     * This list mirrors the children in order, and setSelectedItem compares positions against it.
     */
    private val tabItemViews = mutableListOf<TabItemView>()

    init {
        orientation = HORIZONTAL
    }

    fun setTabItemViews(items: List<TabItemView>) {
        // Both the children and the list are cleared, so a second call replaces the tabs instead
        // of appending to them.
        removeAllViews()
        tabItemViews.clear()
        tabItemViews.addAll(items)
        items.forEachIndexed { index, item ->
            item.setOnClickListener {
                setSelectedItem(index)
                onTabItemSelectListener?.onTabItemSelect(index)
            }
            // A width of 0 with weight 1 splits the bar evenly; four tabs in a 1080px bar get
            // 270px each.
            addView(item, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        // The first tab starts selected without notifying the listener. An empty list leaves
        // nothing selected and avoids touching a missing index.
        if (items.isNotEmpty()) setSelectedItem(0)
    }

    fun setOnTabItemSelectListener(listener: OnTabItemSelectListener?) {
        onTabItemSelectListener = listener
    }

    /** 只改变选中状态，不回调 */
    fun setSelectedItem(position: Int) {
        // Every item is redrawn, so exactly one item shows as selected. An out-of-range position
        // such as -1 leaves every item unselected.
        tabItemViews.forEachIndexed { index, item -> item.setStatus(index == position) }
    }

    interface OnTabItemSelectListener {
        fun onTabItemSelect(position: Int)
    }

    class TabItemView(
        context: Context,
        val title: String,
        @ColorRes private val normalColor: Int,
        @ColorRes private val selectedColor: Int,
        @DrawableRes private val normalIcon: Int,
        @DrawableRes private val selectedIcon: Int
    ) : LinearLayout(context) {

        private val ivIcon = ImageView(context)
        private val tvTitle = TextView(context)
        private val vPoint = View(context)

        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER
            // density converts dp to pixels; at density 3, 24dp becomes 72px and 8dp becomes 24px.
            val dp = resources.displayMetrics.density
            val iconBox = FrameLayout(context)
            iconBox.addView(ivIcon, FrameLayout.LayoutParams((24 * dp).toInt(), (24 * dp).toInt()))
            vPoint.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(0xFFFF3B30.toInt())
            }
            vPoint.visibility = View.GONE
            // FrameLayout draws later children on top, so the dot added after the icon overlays
            // its top-right corner.
            iconBox.addView(vPoint, FrameLayout.LayoutParams((8 * dp).toInt(), (8 * dp).toInt(), Gravity.END or Gravity.TOP))
            addView(iconBox)
            tvTitle.text = title
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            addView(tvTitle)
            // The icon and title colour are set at construction time, so an item that is never
            // selected still shows its normal look.
            setStatus(false)
        }

        fun setStatus(selected: Boolean) {
            // isSelected also sets the view's pressed/selected drawable state, so state-list
            // backgrounds follow the same flag.
            isSelected = selected
            ivIcon.setImageResource(if (selected) selectedIcon else normalIcon)
            tvTitle.setTextColor(ContextCompat.getColor(context, if (selected) selectedColor else normalColor))
        }

        /** 右上角红点 */
        fun setPoint(show: Boolean) {
            vPoint.visibility = if (show) View.VISIBLE else View.GONE
        }
    }
}
