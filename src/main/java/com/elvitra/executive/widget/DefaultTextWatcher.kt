/*
 * Gives every TextWatcher callback an empty body, so subclasses such as the one in ClearEditText
 * override only the callback they need.
 */
package com.elvitra.executive.widget

import android.text.Editable
import android.text.TextWatcher

/**
 * 空实现的 TextWatcher，按需覆写
 */
open class DefaultTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
