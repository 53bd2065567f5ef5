/*
 * Extension helpers that link EditText edits to callbacks and set a view's visibility or enabled
 * state.
 */
package com.syvara.core.extension

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.elvitra.executive.widget.DefaultTextWatcher

inline fun EditText.onTextChanged(crossinline afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // A null Editable passes the string "null" to the callback, because toString on a
            // nullable receiver yields that text.
            afterTextChanged.invoke(editable.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    })
}

//按钮是否可点击
inline fun Button.enable(et: EditText, crossinline method: () -> Boolean) {
    et.addTextChangedListener(object : DefaultTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The predicate runs only when et changes, so the button keeps its earlier state until
            // the first edit.
            this@enable.isEnabled = method()
        }
    })
}

/**
 * 是否为手机号
 */
fun EditText.isPhoneNumber(): Boolean {
    if (text.isNullOrEmpty()) {
        return false
    }
    // Only the trimmed length is checked. For example, " 13812345678 " trims to 11 characters and
    // returns true.
    return text.toString().trim().length == 11
}


/**
 * View的可见
 */
fun View.beVisible() {
    visibility = View.VISIBLE
}

/**
 * View的不可见
 */
fun View.beGone() {
    visibility = View.GONE
}

fun View.beEnable() {
    this.isEnabled = true
}

fun View.beDisable() {
    this.isEnabled = false
}
