/*
 * A share menu dialog with three share entries and a cancel entry. Callers may hide every entry
 * with hideAllMenu and then show chosen ones again. A tap on a share entry reports a numeric code
 * to the optional listener and closes the dialog, while cancel only closes it.
 */
package com.fennolia.base.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.syvara.core.app.dialog.AbsDialog
import com.fennolia.homanager.R
import kotlinx.android.synthetic.main.dialog_common_share.*

class CommonShareDialog : AbsDialog, View.OnClickListener {
    private var mListener: ShareButtonClickListener? = null
    private val mContext: Context

    constructor(context: Context) : this(context, true) {
        initView()
    }

    constructor(context: Context, cancelable: Boolean) : super(context, cancelable) {
        mContext = context
        initView()
    }

    fun initView() {
        setContentView(R.layout.dialog_common_share)
        tv_share_ww!!.setOnClickListener(this)
        tv_share_wx!!.setOnClickListener(this)
        tv_share_wx_circle!!.setOnClickListener(this)
        tv_cancel_share!!.setOnClickListener(this)
    }

    fun hideAllMenu() {
        // Hides each child of ll_share. The show methods only turn entries back on, so call this
        // first to show a subset.
        for (i in 0 until ll_share!!.getChildCount()) {
            ll_share!!.getChildAt(i).visibility = View.GONE
        }
    }

    fun showWX() {
        tv_share_wx!!.visibility = View.VISIBLE
    }

    fun clickWX() {
        // callOnClick goes through onClick, so this reports code 0 and dismisses just as a tap
        // would.
        tv_share_wx!!.callOnClick()
    }

    fun showWW() {
        tv_share_ww!!.visibility = View.VISIBLE
    }

    fun clickWW() {
        tv_share_ww!!.callOnClick()
    }

    fun showWXCircle() {
        tv_share_wx_circle!!.visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        if (v == tv_cancel_share) {
            dismiss()
        } else if (v == tv_share_wx) {
            // The codes sent are 0 for tv_share_wx, 1 for tv_share_wx_circle and 2 for
            // tv_share_ww.
            if (mListener != null) {
                mListener!!.onShareClick(0)
            }
            dismiss()
        } else if (v == tv_share_ww) {
            if (mListener != null) {
                mListener!!.onShareClick(2)
            }
            dismiss()
        } else if (v == tv_share_wx_circle) {
            if (mListener != null) {
                mListener!!.onShareClick(1)
            }
            dismiss()
        }
    }

    interface ShareButtonClickListener {
        fun onShareClick(type: Int)
    }

    fun setOnShareClickListener(listener: ShareButtonClickListener) {
        mListener = listener
    }
}
