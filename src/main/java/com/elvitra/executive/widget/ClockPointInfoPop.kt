/*
 * A bottom popup that shows a point's name and serial next to a free-text description field. The
 * constructor inflates the layout and wires the close icon, which dismisses the popup, and the
 * confirm button, which passes the typed text to OnPointConfirmListener. setPointData fills the
 * two labels in that inflated view.
 */
package com.elvitra.executive.widget

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.syvara.core.app.popup.BottomPopupWindow
import com.elvitra.executive.R

class ClockPointInfoPop : BottomPopupWindow, PopupWindow.OnDismissListener {
    private var mListener: OnPointConfirmListener? = null
    val mActivity: Activity

    constructor(mActivity: Activity) : super(mActivity){
        this.mActivity = mActivity
        initView(mActivity)
    }

    private fun initView(context: Activity) {
        val view = context.layoutInflater.inflate(R.layout.pop_clock_point_info, null)
        setContentView(view)

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        view.findViewById<Button>(R.id.btn_point).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The text is read at tap time and is empty if nothing was typed. The popup stays
                // open, and nothing is sent while no listener is set.
                mListener?.onPointConfirm(view.findViewById<EditText>(R.id.et_point_desc).text.toString())
            }
        })
    }

    fun setPointData(name: String, serial: String) {
        // Looks up the labels from the content view's root view, which is the layout inflated in
        // initView.
        contentView.rootView.findViewById<TextView>(R.id.tv_clock_point).text = name
        contentView.rootView.findViewById<TextView>(R.id.tv_clock_point_serial).text = serial
    }

    fun setOnPointConfirmListener(listener: OnPointConfirmListener) {
        mListener = listener
    }

    interface OnPointConfirmListener {
        fun onPointConfirm(desc: String)
    }
}
