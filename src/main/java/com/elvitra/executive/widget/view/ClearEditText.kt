/*
 * Shows a 16dp grey circle as the right compound drawable while the field has focus and holds
 * text. It rechecks after every text change and every focus change. A touch released over that
 * drawable's strip clears the text, notifies the listener and consumes the event.
 */
package com.elvitra.executive.widget.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import com.elvitra.executive.widget.DefaultTextWatcher

/**
 * 带清除按钮的输入框：有文字且获得焦点时右侧显示清除按钮，点击清空文字并回调 OnEditorClearListener
 */
class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyle) {

    private var onEditorClearListener: OnEditorClearListener? = null
    private val clearDrawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(0xFFBBBBBB.toInt())
        // Bounds must be set here, because setCompoundDrawables uses a drawable's bounds as given.
        val size = (16 * resources.displayMetrics.density).toInt()
        setBounds(0, 0, size, size)
    }

    init {
        addTextChangedListener(object : DefaultTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                updateClearIcon()
            }
        })
        // This fills the view's single OnFocusChangeListener slot; setting another listener
        // replaces it, and the icon then no longer follows focus.
        setOnFocusChangeListener { _, _ -> updateClearIcon() }
    }

    fun setOnEditorClearListener(listener: OnEditorClearListener?) {
        onEditorClearListener = listener
    }

    private fun updateClearIcon() {
        val show = hasFocus() && !text.isNullOrEmpty()
        // Keeps the left, top and bottom drawables and swaps only the right one.
        val d = compoundDrawables
        setCompoundDrawables(d[0], d[1], if (show) clearDrawable else null, d[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The hit area is the strip between the start of the right padding and the inner edge of
        // the plain padding, where the right drawable sits. For example, width 600,
        // totalPaddingRight 80 and paddingRight 20 accept x from 520 to 580.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null &&
            event.x >= width - totalPaddingRight && event.x <= width - paddingRight
        ) {
            // setText triggers afterTextChanged, which hides the icon again because the text is
            // now empty.
            setText("")
            onEditorClearListener?.onClear()
            return true
        }
        return super.onTouchEvent(event)
    }

    fun interface OnEditorClearListener {
        fun onClear()
    }
}
