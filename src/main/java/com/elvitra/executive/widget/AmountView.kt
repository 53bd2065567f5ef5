/*
 * Builds a horizontal minus/count/plus control in code from three square TextViews, with the count
 * kept in amount. Both buttons go through onClick into setAmount, which clamps the value, updates
 * the text and notifies the listener.
 */
package com.elvitra.executive.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 数量加减控件：「-」 数量 「+」，数量不小于 0；每次改变回调 OnAmountChangeListener
 */
class AmountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), View.OnClickListener {

    private var amount = 0
    private var onAmountChangeListener: OnAmountChangeListener? = null
    private val btnDecrease = TextView(context)
    private val tvAmount = TextView(context)
    private val btnIncrease = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Converts 28dp to pixels, e.g. 84 px at density 3.0. Each cell is that size square.
        val size = (28 * resources.displayMetrics.density).toInt()
        listOf(btnDecrease to "-", tvAmount to "0", btnIncrease to "+").forEach { (tv, text) ->
            tv.text = text
            tv.gravity = Gravity.CENTER
            tv.setTextColor(0xFF333333.toInt())
            // The count cell gets a different background from the two buttons; === compares the
            // TextView instances by identity.
            tv.setBackgroundColor(if (tv === tvAmount) 0xFFFFFFFF.toInt() else 0xFFEEEEEE.toInt())
            addView(tv, LayoutParams(size, size))
        }
        btnDecrease.setOnClickListener(this)
        btnIncrease.setOnClickListener(this)
    }

    fun setAmount(amount: Int) {
        // Negative input is clamped, so setAmount(-3) shows 0. The listener fires on every call,
        // including calls from code and calls that leave the value unchanged.
        this.amount = maxOf(0, amount)
        tvAmount.text = this.amount.toString()
        onAmountChangeListener?.onAmountChange(this, this.amount)
    }

    fun setOnAmountChangeListener(listener: OnAmountChangeListener?) {
        onAmountChangeListener = listener
    }

    override fun onClick(v: View) {
        when (v) {
            // At 0 a minus click does nothing, so no callback fires.
            btnDecrease -> if (amount > 0) setAmount(amount - 1)
            btnIncrease -> setAmount(amount + 1)
        }
    }

    interface OnAmountChangeListener {
        fun onAmountChange(view: View, amount: Int)
    }
}
