package com.elvitra.executive.modules.web

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * 全屏/沉浸式页面里软键盘弹出时不会缩小内容区（adjustResize 失效），输入框被键盘挡住。
 * 这里监听可见区域变化，把内容区的高度改成可见高度。
 */
object WebViewBugUtil {

    @JvmStatic
    fun assistActivity(activity: Activity?) {
        val content = activity?.findViewById<FrameLayout>(android.R.id.content) ?: return
        val child = content.getChildAt(0) ?: return
        Assist(child)
    }

    private class Assist(private val child: View) {
        private var usableHeightPrevious = 0
        private val params = child.layoutParams

        init {
            child.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
        }

        private fun possiblyResizeChildOfContent() {
            val r = Rect()
            child.getWindowVisibleDisplayFrame(r)
            val usableHeightNow = r.bottom
            if (usableHeightNow == usableHeightPrevious || usableHeightNow <= 0) return
            val usableHeightSansKeyboard = child.rootView.height
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            // More than a quarter of the screen hidden means the keyboard is up.
            params.height = if (heightDifference > usableHeightSansKeyboard / 4) usableHeightSansKeyboard - heightDifference else usableHeightSansKeyboard
            child.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }
}
