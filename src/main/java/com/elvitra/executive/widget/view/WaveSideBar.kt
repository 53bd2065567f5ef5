/*
 * Draws a column of letters that split the view's height evenly and maps touches to them. Down and
 * move events pick the letter under the finger and report it only when it changes. Lifting or
 * cancelling clears the highlight without a callback.
 */
package com.elvitra.executive.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 字母索引条：字母从上到下等分控件高度；手指按下/滑动到哪个字母就选中它，选中的字母变色，
 * 选中字母改变时回调 OnTouchLetterChangeListener。
 */
class WaveSideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private var letters: List<String> = DEFAULT_LETTERS
    /**
     * -1 means no letter is highlighted; it is reset by setLetters and on release.
     */
    private var choose = -1
    private var onTouchLetterChangeListener: OnTouchLetterChangeListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    fun setLetters(letters: List<String>) {
        this.letters = letters
        choose = -1
        invalidate()
    }

    fun setOnTouchLetterChangeListener(listener: OnTouchLetterChangeListener?) {
        onTouchLetterChangeListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (letters.isEmpty()) return
        // Each letter gets an equal slot, e.g. a height of 540 with 27 letters gives 20 px per
        // slot.
        val itemHeight = height.toFloat() / letters.size
        letters.forEachIndexed { index, letter ->
            paint.color = if (index == choose) 0xFF3384FE.toInt() else 0xFF666666.toInt()
            // Centers each letter in its slot; with 20 px slots, index 2 is centered around y 50.
            val y = itemHeight * index + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(letter, width / 2f, y, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returns false when there are no letters or no height yet, so the gesture is not claimed.
        if (letters.isEmpty() || height == 0) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Takes y as a fraction of the height, scales it and clamps it. y 530 of 540 with
                // 27 letters gives index 26, and a y above the top clamps to 0.
                val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
                if (index != choose) {
                    choose = index
                    invalidate()
                    onTouchLetterChangeListener?.onLetterChange(letters[index])
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                choose = -1
                invalidate()
            }
        }
        // Returning true claims the gesture, so move and up events keep arriving.
        return true
    }

    fun interface OnTouchLetterChangeListener {
        fun onLetterChange(letter: String)
    }

    companion object {
        /**
         * 27 entries: A to Z, then #.
         */
        private val DEFAULT_LETTERS = ('A'..'Z').map { it.toString() } + "#"
    }
}
