/*
 * Shows a full-width calendar dialog pinned to the bottom of the screen, capped at today and
 * opening with today selected. Reset moves both the visible month and the selection back to today.
 * Confirm formats the selected day as year-month-day, passes it to the SelectDateListener given at
 * construction, then dismisses. Layout and window setup run in onCreate, so the views exist only
 * once the dialog is being shown.
 */
package com.elvitra.executive.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.elvitra.executive.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.jetbrains.anko.sdk27.coroutines.onClick

class CalendarDialog(
    context: Context,
    private val listener: SelectDateListener
) : Dialog(context, R.style.DialogStyle) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_calendar)
        val win = window
        val params = win?.attributes
        if (params != null) {
            // Anchors the dialog to the bottom edge and stretches it across the full screen width.
            params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window!!.attributes = params
        }
        // Committing the maximum date as today keeps any later day from being picked.
        findViewById<MaterialCalendarView>(R.id.mcv_calendarView).state()
            .edit()
            .setMaximumDate(CalendarDay.today())
            .commit()
        val mcv_calendarView: MaterialCalendarView =
            findViewById(R.id.mcv_calendarView)
        mcv_calendarView.setSelectedDate(CalendarDay.today())
        val tv_calendar_reset: TextView = findViewById(R.id.tv_calendar_reset)

        tv_calendar_reset.onClick {
            findViewById<MaterialCalendarView>(R.id.mcv_calendarView).setCurrentDate(CalendarDay.today())
            findViewById<MaterialCalendarView>(R.id.mcv_calendarView).setSelectedDate(CalendarDay.today())
        }

        val tv_calendar_sure: TextView = findViewById(R.id.tv_calendar_sure)
        // With no day selected, the listener is skipped but the dialog still closes.
        tv_calendar_sure.onClick {
            val today: CalendarDay? =
                findViewById<MaterialCalendarView>(R.id.mcv_calendarView).selectedDate
            if (today != null) {
                // Parts are joined as plain numbers with no zero padding; CalendarDay's month counts from 0.
                listener.selectDate("${today?.year}-${today?.month?.plus(1)}-${today?.day}")
            }
            dismiss()
        }
    }

    interface SelectDateListener {
        fun selectDate(date: String)
    }
}
