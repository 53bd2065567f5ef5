/*
 * Checks the field text as it would read after the edit against MONEY, keeping the insertion when
 * it matches and replacing it with nothing otherwise.
 */
package com.elvitra.executive.util

import android.text.InputFilter
import android.text.Spanned

/**
 * 金额输入过滤：只允许数字和一个小数点，小数最多两位，整数部分不以多余的 0 开头；
 * 先输入小数点时自动补成 "0."。删除不受限制。
 */
class CashierInputFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val input = source.subSequence(start, end).toString()
        if (input.isEmpty()) {
            return null
        }
        // Builds the would-be text: typing 5 at the end of "12.3" gives "12.35", which is
        // accepted, and typing 6 after that gives "12.356", which is rejected.
        val result = dest.substring(0, dstart) + input + dest.substring(dend)
        if (result == ".") {
            return "0."
        }
        return if (MONEY.matches(result)) null else ""
    }

    companion object {
        private val MONEY = Regex("^(0|[1-9]\\d*)?(\\.\\d{0,2})?$")
    }
}
