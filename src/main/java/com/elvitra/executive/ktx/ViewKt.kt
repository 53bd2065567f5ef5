/*
 * Sets a TextView's text and hides the view entirely when that text is null or empty.
 */
package com.elvitra.executive.ktx

import android.view.View
import android.widget.TextView

fun TextView.setTextAndCheckGone(text: String?) {
    setText(text)
    if (text.isNullOrEmpty()) {
        this.visibility = View.GONE
    } else {
        this.visibility = View.VISIBLE
    }
}
