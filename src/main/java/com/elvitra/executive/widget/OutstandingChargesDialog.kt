/*
 * A bottom dialog that lists fixed reasons for unpaid charges. Tapping an item in the adapter
 * stores that reason in text. Confirm hands text to mListener, while cancel clears the adapter
 * selection and hands over an empty string. Both buttons dismiss the dialog. In onCreate the
 * window is pinned to the bottom, stretched to full width and given the height in dialogHeight, so
 * dialogHeight must be set before the dialog is first shown.
 */
package com.elvitra.executive.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elvitra.executive.R
import com.elvitra.executive.widget.adapter.OutstandingChargesAdapter

/**
 * description: 欠费底部弹窗
 */

class OutstandingChargesDialog(context: Context, var dialogHeight: Int) : Dialog(context, R.style.MyDialog),
    OutstandingChargesAdapter.OnItemClickListener, View.OnClickListener {

    val mAdapter: OutstandingChargesAdapter by lazy { OutstandingChargesAdapter() }
    /**
     * Holds the most recently tapped reason. It stays empty until an item is tapped, so confirming
     * without a tap reports an empty string.
     */
    var text = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.outstanding_charges_layout)

        val window = this.window!!
        // The edited attributes are assigned back to the window so that the new gravity and size
        // take effect.
        val attributes = window.attributes
        attributes.gravity = Gravity.BOTTOM
        attributes.height = dialogHeight
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        this.window!!.attributes = attributes
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter.setOnItemClickListener(this)

        val list = arrayListOf<String>()
        list.add("因房产公司工程遗留问题")
        list.add("因物业公司原因拖欠")
        list.add("买房后长期不在此居住")
        list.add("恶意拖欠")
        list.add("未及时缴交（正常欠费）")
        list.add("属于投资性质拖欠")
        list.add("无法联系")
        list.add("因房产公司除工程问题外的原因")
        list.add("因房产公司除工程问题外的原因")
        mAdapter.setNewData(list)

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)
    }

    /**
     * The view is compared by identity with a fresh findViewById lookup, which returns the same
     * button instance that was registered.
     */
    override fun onClick(v: View?) {
        when (v) {
            // The selection is cleared and the listener notified only when a listener is set, but
            // the dialog is dismissed in every case.
            findViewById<TextView>(R.id.tv_cancel) -> {
                if (mListener != null) {
                    mAdapter.clearSelecedState()
                    text = ""
                    mListener!!.setOnItemClickListener(text)
                }
                dismiss()
            }
            findViewById<TextView>(R.id.tv_confirm) -> {
                if(mListener!=null){
                    mListener!!.setOnItemClickListener(text)
                }
                dismiss()
            }
        }
    }

    /**
     * The adapter calls this on each item tap. It only records the reason, and mListener hears
     * about it only on confirm.
     */
    override fun setOnItemClickListener(text: String) {
        this.text = text
    }

    var mListener: OnItemClickListener? = null

    /**
     * 设置接口
     *
     * @param listener
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    interface OnItemClickListener {
        fun setOnItemClickListener(text: String)
    }
}
