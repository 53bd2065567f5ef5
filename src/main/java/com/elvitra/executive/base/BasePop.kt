/*
 * Provides a popup base that inflates a layout, fills the width and wraps the height. Showing the
 * popup dims the host activity's window, and dismissing it restores that window. Setup happens
 * entirely in the constructor, and the public methods either show the popup at the bottom or
 * centre or dismiss it when the activity is still alive.
 */
package com.elvitra.executive.base

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.PopupWindow
import com.elvitra.executive.R

abstract class BasePop(private val activity: Activity, layoutId: Int) : PopupWindow() {
    private val inflater: LayoutInflater by lazy { activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater }
    /**
     * Reading this in `init` forces inflation during construction.
     */
    protected val layoutView: View by lazy { inflater.inflate(layoutId, null) }

    /**
     * `setStyle()` is open and is called here before subclass properties are initialised, so
     * overrides must not depend on subclass state.
     */
    init {
        contentView = layoutView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // 设置动画
        animationStyle = setStyle()
        // 设置可以获取集点
        isFocusable = setFocusable()
        // 设置弹窗外边可点击
        isOutsideTouchable = setTouchCancel()
        // This reuses `setTouchCancel()`, so touchability and outside-touch always share one
        // value.
        isTouchable = setTouchCancel()

        update()

        // 实例化一个透明的ColorDrawable
        val dw = ColorDrawable(0x00000000)

        // 设置弹出窗体的背景
        setBackgroundDrawable(dw)

        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        setOnDismissListener {
            // Alpha 1 also clears `FLAG_DIM_BEHIND` in `setBackgroundAlpha`, undoing the dimming
            // applied on show.
            setBackgroundAlpha(activity, 1f)
        }
    }

    /**
     * Dims the activity before showing, with zero offsets from the given gravity.
     */
    private fun showAtLocation(view: View, gravity: Int) {
        setBackgroundAlpha(activity, 0.5f);
        showAtLocation(view, gravity, 0, 0)
    }

    fun showAtLocationBottom(view: View) {
        showAtLocation(view, Gravity.BOTTOM)
    }

    fun showAtLocationCenter(view: View) {
        showAtLocation(view, Gravity.CENTER)
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param activity
     */
    private fun setBackgroundAlpha(activity: Activity, bgAlpha: Float) {
        val window: Window = activity.window
        val lp: WindowManager.LayoutParams = window.attributes
        // Only exactly 1f clears the dim flag; any other value, such as 0.5f, adds it.
        lp.alpha = bgAlpha //0.0-1.0
        if (bgAlpha == 1f) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // The attributes are reassigned so the window applies the changed alpha.
        window.attributes = lp
    }

    protected open fun setStyle(): Int {
        return R.style.PopupBottomTranslate
    }

    protected fun setFocusable(): Boolean {
        return true
    }

    protected fun setTouchCancel(): Boolean {
        return true
    }

    fun popDismiss() {
        // `isDestroyed` exists from API 17. Older devices fall back to `isFinishing`, and
        // dismissal is skipped when the chosen check is true.
        val des =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) activity.isDestroyed else activity.isFinishing
        if (!des) {
            dismiss()
        }
    }
}
