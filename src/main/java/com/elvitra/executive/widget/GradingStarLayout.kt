/*
 * Shows a five-star rating in half-star steps. A click on a star is turned into a score by
 * setNewFraction. setFraction then paints every star empty before filling full or half stars up to
 * the score. Finally it stores the score and passes it to an optional FractionCallBack.
 */
package com.elvitra.executive.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.elvitra.executive.R

import java.util.ArrayList

/**
 *  @description  评分视图，半分
 */
class GradingStarLayout : LinearLayout, View.OnClickListener {

    //保存五个星星
    private val starts = ArrayList<ImageView>()

    //评分
    private var fraction: Float = 0.0f

    //回调监听
    private var listener: FractionCallBack? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        val view = View.inflate(context, R.layout.grading_stars, null)
        addView(view)

        // This guard fills the list only once, so it keeps exactly five stars even if init runs
        // again.
        if (starts.size == 0) {
            starts.add(view.findViewById(R.id.start1))
            starts.add(view.findViewById(R.id.start2))
            starts.add(view.findViewById(R.id.start3))
            starts.add(view.findViewById(R.id.start4))
            starts.add(view.findViewById(R.id.start5))
        }

        for (s in starts) {
            s.setOnClickListener(this)
        }
    }

    /**
     * Star k maps to a base value of k minus 1, so the five stars give bases 0 to 4.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.start1 -> setNewFraction(0.0f)
            R.id.start2 -> setNewFraction(1.0f)
            R.id.start3 -> setNewFraction(2.0f)
            R.id.start4 -> setNewFraction(3.0f)
            R.id.start5 -> setNewFraction(4.0f)
        }
    }

    /**
     * 将用户的点击转为相应的分数
     */
    private fun setNewFraction(newFraction: Float) {
        // Repeated taps on the same star cycle through full, empty and half. With base 2 (the
        // third star), a score of 2 becomes 2.5, 2.5 becomes 3, and 3 becomes 2. Any other score
        // becomes 3.
        val fraction = when (this.fraction) {
            newFraction -> newFraction + 0.5f
            newFraction + 0.5f -> newFraction + 1.0f
            newFraction + 1.0f -> newFraction
            else -> newFraction + 1.0f
        }
        setFraction(fraction)
    }

    /**
     * Expects a value from 0 to 5 in steps of 0.5. A value above 5 would index past the five
     * stars.
     */
    fun setFraction(fraction: Float) {
        //取扩大10倍进行运算，避免浮点数运算的损失精度
        var newFraction = fraction * 10
        //先全部设置为空星星
        for (s in starts) {
            s.setBackgroundResource(R.drawable.start_default)
        }
        //在设置半星或者全星
        var i = 0
        // The loop runs ceil(fraction) times. For 2.5, newFraction starts at 25: it is full at 25,
        // full at 15, and half at 5, which leaves two and a half stars. Scaling by 10 keeps the
        // half-step values exact.
        while (i < fraction) {
            when {
                newFraction == 5f -> starts[i].setBackgroundResource(R.drawable.start_half)
                else -> starts[i].setBackgroundResource(R.drawable.start_full)
            }
            newFraction -= 10f
            i++
        }
        this.fraction = fraction
        //如果设置了监听，则回调
        if (listener != null) {
            // The callback fires on every setFraction, including calls made from outside the view,
            // not only on clicks.
            listener!!.fractionCallBack(this.fraction)
        }
    }

    interface FractionCallBack {
        /**
         * 获取分数的回调函数
         */
        fun fractionCallBack(fraction: Float)
    }

    /**
     * 设置回调监听
     */
    fun setFractionCallBackListener(listener: FractionCallBack) {
        this.listener = listener
    }
}
