/*
 * Shows two ConfirmDialogs on a blank AppCompat activity and records every listener call in one
 * shared list. The first dialog has a title, content with two clickable spans, and string button
 * texts. The test finds the spans, clicks each, then clicks the right button, and expects the
 * three calls in that order with the dialog closed. The second dialog takes string resources for
 * its buttons and checks that the left button also reports and dismisses.
 */
package com.syvara.core.app.dialog

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.syvara.core.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfirmDialogTest {

    @Test
    fun linksAndButtonsReachTheirListeners() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val calls = mutableListOf<String>()
        val dialog = ConfirmDialog(activity)
        dialog.setAttribute(1)
        dialog.setTitle("用户服务协议及隐私条款")
        dialog.setSpannableContent("请阅读《用户服务协议》《隐私条款》", "《用户服务协议》",
            ConfirmDialog.SpannableStringListener { calls.add("service") },
            "《隐私条款》", ConfirmDialog.SpannableStringListener { calls.add("privacy") })
        dialog.setButtonText("拒绝并退出", "同意")
        dialog.setOnClickButtonListener(object : ConfirmDialog.OnClickButtonListener {
            override fun onClickButtonLeft() { calls.add("left") }
            override fun onClickButtonRight() { calls.add("right") }
        })
        dialog.show()

        val content = dialog.findViewById<TextView>(R.id.tv_confirm_content)
        val text = content.text as Spanned
        // Sorting by start offset makes the check independent of the order getSpans returns the
        // spans in.
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(listOf("《用户服务协议》", "《隐私条款》"), spans.map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() })
        // Calling onClick directly reaches the span listeners without touch events; the content
        // view is passed as the clicked widget.
        spans.forEach { it.onClick(content) }
        assertEquals("同意", dialog.findViewById<TextView>(R.id.tv_confirm_right).text.toString())
        dialog.findViewById<TextView>(R.id.tv_confirm_right).performClick()
        assertEquals(listOf("service", "privacy", "right"), calls)
        // A right-button tap must dismiss the dialog as well as report.
        assertFalse(dialog.isShowing)

        val plain = ConfirmDialog(activity)
        plain.setContent("13800000000")
        plain.setButtonText(android.R.string.cancel, android.R.string.ok)
        plain.setOnClickButtonListener(object : ConfirmDialog.OnClickButtonListener {
            override fun onClickButtonLeft() { calls.add("left") }
            override fun onClickButtonRight() { calls.add("right") }
        })
        plain.show()
        plain.findViewById<TextView>(R.id.tv_confirm_left).performClick()
        // calls is shared with the first dialog, so only its last entry belongs to this one.
        assertEquals("left", calls.last())
        assertFalse(plain.isShowing)
    }
}
