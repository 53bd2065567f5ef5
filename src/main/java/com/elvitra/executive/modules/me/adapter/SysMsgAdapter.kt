/*
 * Renders system messages. Each row gets a relative or full timestamp, the message text led by a
 * label icon, and a read-state label. convert first turns off touch handling on the shadow
 * container and picks the time format from createTime. It then builds a SpannableString whose
 * first character is replaced by a TagSpan2, which draws the icon and reserves its width plus
 * margins.
 */
package com.elvitra.executive.modules.me.adapter

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.ReplacementSpan

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.DateUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.message.Record
import com.elvitra.executive.global.MyApplication
import com.lihang.ShadowLayout

class SysMsgAdapter : BaseQuickAdapter<Record, BaseViewHolder>(R.layout.item_sys_msg) {

    override fun convert(helper: BaseViewHolder, item: Record) {

        // Clicking and enabling are switched off on the shadow container, and the ?. call skips
        // this when the view is absent.
        helper.getView<ShadowLayout>(R.id.shadow_layout)?.apply {
            isClickable = false
            isEnabled = false
        }

        when {
            // A null time shows as empty text. Times from today or yesterday get a prefixed
            // hour-minute pattern, and older times get a full date with seconds.
            item.createTime == null -> helper.setText(R.id.tv_createTime, "")
            DateUtils.isToday(item.createTime!!) -> helper.setText(R.id.tv_createTime, DateUtils.longTime2Date("今天 HH:mm", item.createTime!!))
            DateUtils.isYesterday(item.createTime!!) -> helper.setText(R.id.tv_createTime, DateUtils.longTime2Date("昨天 HH:mm", item.createTime!!))
            else -> helper.setText(R.id.tv_createTime, DateUtils.longTime2Date("yyyy-MM-dd HH:mm:ss", item.createTime!!))
        }

        val drawable = helper.itemView.context.resources.getDrawable(R.drawable.ic_msg_label)
        val span = TagSpan2(drawable, marginRight = MyApplication.getContext()!!.resources.getDimensionPixelSize(R.dimen.dp_5))
        // The two leading spaces give the label drawable a character to replace
        val spannableString = SpannableString("  ${item.message}")
        // The span covers only index 0, so the second space stays as ordinary spacing between the
        // icon and the message.
        spannableString.setSpan(span, 0, 1, 2)

        helper.setText(R.id.tv_title, spannableString)

        val readState = item.readState
        // Only a readState of 1 selects the second label, and null or any other value gives the
        // first.
        helper.setText(R.id.tv_state, if (readState == null || readState != 1) "立即查阅>>" else "已查阅>>")

    }

    class TagSpan2(var drawable: Drawable,
                   var marginLeft: Int = 0,
                   var marginRight: Int = 0) : ReplacementSpan() {

        init {
            // Bounds are fixed once here from the drawable's intrinsic size, so draw paints the
            // icon at that size.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }

        /**
         * Reserves the icon width plus both margins. For example, a 24px icon with marginRight 10
         * takes 34px of line width.
         */
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            return drawable.intrinsicWidth + marginLeft + marginRight
        }

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            drawable.draw(canvas)
        }
    }

}
