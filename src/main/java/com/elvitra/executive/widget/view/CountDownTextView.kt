/*
 * A TextView that counts down, showing a head text, the remaining whole seconds and a unit.
 * startCountDown disables the view, writes the first text and starts a CountDownTimer. The timer
 * rewrites the text on each one-second tick, and onFinish shows the finish text and enables the
 * view again. cancel stops early with a given text and re-enables the view. destroy only stops the
 * timer and clears the flag, so it leaves the text and the disabled state as they are.
 */
package com.elvitra.executive.widget.view

import android.content.Context
import android.os.CountDownTimer
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.widget.TextView

class CountDownTextView : TextView {

    private var countDownTimer: CountDownTimer? = null
    var isCountDown: Boolean = false
        private set
    private var mContext: Context? = null
    /**
     * Defaults to 60000 ms, but each startCountDown overwrites it with the caller's duration.
     */
    private var timeForCountDown: Long = 60000
    private val countDownInterval: Long = 1000
    private var countDownTextHead: String = ""
    private var countDownTextUnit: String = "s"

    companion object {
        const val TAG = "CountDownTextView"
    }

    constructor(context: Context) : super(context) {
        initialize(context, null)

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        mContext = context
    }

    /**
     *
     * @param text 倒计时前面显示的文字
     * @param finishText 倒计时结束后显示文字
     * @param timeInMills 传入毫秒
     */
    fun startCountDown(
        text: String,
        finishText: String,
        timeInMills: Long
    ) {
        // A call off the main thread is only logged: no state changes and no timer starts.
        if (!isMainThread()) {
            Log.e(TAG, "CurrentThread Is Not Ui Thread")
        } else {
            isCountDown = true
            isEnabled = false
            countDownTextHead = text
            this.text = text + " " + convertFormat(timeInMills) + " " + countDownTextUnit
            this.timeForCountDown = timeInMills
            start(finishText)
        }
    }

    private fun start(finishText: String) {
        // Cancelling any earlier timer stops two timers from writing the text at once when a
        // countdown is restarted before it ends.
        if (null != countDownTimer) {
            countDownTimer?.cancel()
        }
        countDownTimer = object : CountDownTimer(timeForCountDown, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                text =
                    countDownTextHead + " " + convertFormat(millisUntilFinished) + " " + countDownTextUnit
            }

            override fun onFinish() {
                text = finishText
                isEnabled = true
                isCountDown = false
            }
        }
        countDownTimer?.start()
    }

    /**
     * 倒计时显示格式转换
     */
    fun convertFormat(timeInMills: Long): String {
        // Integer division drops the remainder, so 59999 ms shows as 59 and 999 ms shows as 0.
        return (timeInMills / 1000).toString()
    }

    fun destroy() {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
        countDownTimer = null
        isCountDown = false
    }

    /**
     * 主动停止倒计时
     */
    fun cancel(textContent: String) {
        // Like onFinish, this enables the view again.
        isCountDown = false
        isEnabled = true
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
        countDownTimer = null
        text = textContent
    }

    /**
     * 是否是主线程
     */
    private fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }
}
