/*
 * A dismissable notice dialog with a title, a message and one confirm button. Callers fill it
 * through setDialogData with either strings or resource ids. They may also register a listener
 * that runs after the confirm button closes the dialog.
 */
package com.fennolia.base.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.syvara.core.app.dialog.AbsDialog
import com.fennolia.homanager.R
import kotlinx.android.synthetic.main.dialog_common_remind.*

class CommonRemindDialog : AbsDialog, View.OnClickListener {
    private var mListener: DialogButtonClickListener? = null
    private val mContext: Context

    constructor(context: Context) : this(context, true) {
        initView()
    }

    // The views exist only after initView's setContentView, so setDialogData must be called after
    // construction.
    constructor(context: Context, cancelable: Boolean) : super(context, cancelable) {
        mContext = context
        initView()
    }

    fun initView() {
        setContentView(R.layout.dialog_common_remind)
        btn_dialog_confirm!!.setOnClickListener(this)
    }

    fun setDialogData(type: Int, title: Int, content: Int, buttonText: Int) {
        // Type 0 swaps in the failure image and the pink button background, and any other type
        // keeps the layout's defaults.
        if (type == 0) {
            iv_dialog_bg!!.setImageResource(R.drawable.ic_load_failed)
            btn_dialog_confirm!!.background = mContext.resources.getDrawable(R.drawable.sel_round_pink_bg)
        }
        tv_dialog_title!!.setText(title)
        tv_dialog_content!!.setText(content)
        btn_dialog_confirm!!.setText(buttonText)
    }

    fun setDialogData(type: Int, title: String, content: String, buttonText: String) {
        if (type == 0) {
            iv_dialog_bg!!.setImageResource(R.drawable.ic_load_failed)
            btn_dialog_confirm!!.background = mContext.resources.getDrawable(R.drawable.sel_round_pink_bg)
        }
        tv_dialog_title!!.text = title
        tv_dialog_content!!.text = content
        btn_dialog_confirm!!.text = buttonText
    }

    override fun onClick(v: View) {
        if (v == btn_dialog_confirm) {
            // The dialog is dismissed before the listener runs. With no listener set, a click only
            // closes it.
            dismiss()
            if (mListener != null) {
                mListener!!.onConfirmClick()
            }
        }
    }

    interface DialogButtonClickListener {
        fun onConfirmClick()
    }

    // A later call replaces the earlier listener, since only one is held.
    fun setOnConfirmButtomClickListener(listener: DialogButtonClickListener) {
        mListener = listener
    }
}
