/*
 * Shrinks the activity's content view to the visible window area while the soft keyboard is open.
 * assistActivity creates an instance that registers a global-layout listener on the first child of
 * android.R.id.content. On each layout pass the listener compares the visible frame's bottom with
 * the last value it saw. When the value has changed, it sets that child's height and requests a
 * new layout. It must be called after setContentView so that the child exists.
 */
package com.elvitra.executive.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * 全屏/沉浸式界面下 adjustResize 不生效的补救：软键盘弹出时把内容区高度缩到可见区域
 */
class WindowSoftModeAdjustResizeExecutor private constructor(activity: Activity) {

    private val childOfContent: View
    private var usableHeightPrevious = 0
    private val frameLayoutParams: FrameLayout.LayoutParams

    init {
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        childOfContent = content.getChildAt(0)
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
        frameLayoutParams = childOfContent.layoutParams as FrameLayout.LayoutParams
    }

    private fun possiblyResizeChildOfContent() {
        val r = Rect()
        childOfContent.getWindowVisibleDisplayFrame(r)
        // usableHeightPrevious starts at 0, so the first pass with a non-zero bottom resizes.
        val usableHeightNow = r.bottom
        if (usableHeightNow != usableHeightPrevious) {
            val usableHeightSansKeyboard = childOfContent.rootView.height
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            // A gap larger than a quarter of the root height counts as the keyboard. For example,
            // root 2000 and bottom 1200 give a gap of 800, which is above 500, so the height
            // becomes 1200. A gap of 100 keeps 2000.
            frameLayoutParams.height = if (heightDifference > usableHeightSansKeyboard / 4) {
                usableHeightSansKeyboard - heightDifference
            } else {
                usableHeightSansKeyboard
            }
            childOfContent.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    companion object {
        @JvmStatic
        fun assistActivity(activity: Activity) {
            // The listener lambda captures this instance, so it keeps working even though the
            // caller holds no reference.
            WindowSoftModeAdjustResizeExecutor(activity)
        }
    }
}
