/*
 * A dialog asks the user to pick a work-order type with two radio buttons and reports the choice
 * as a number to a listener. Tapping either radio button marks it selected and the other one
 * unselected. The dispose button refuses, with a toast, until one of them is checked. Cancel only
 * closes the dialog.
 */
package com.elvitra.executive.widget

import android.content.Context
import android.view.View
import com.syvara.core.app.dialog.AbsDialog
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.R
import kotlinx.android.synthetic.main.dialog_select_order_type.*

/**
 * 选择工单类型的对话框
 */
class SelectOrderTypeDialog(context: Context, cancelable: Boolean) : AbsDialog(context,cancelable),View.OnClickListener{
    private var mListener:OnSelectOrderTypeConfirm? = null
    private val mContext: Context = context

    init {
        initView()
    }

    constructor(context: Context):this(context,true){
        initView()
    }
    fun initView(){
        setContentView(R.layout.dialog_select_order_type)
        btn_cancel.setOnClickListener(this)
        btn_order_dispose.setOnClickListener(this)
        rb_order_out_door.setOnClickListener(this)
        rb_order_fitment.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when(v){
            btn_cancel -> dismiss()
            rb_order_out_door ->{
                rb_order_out_door.isSelected = true
                rb_order_fitment.isSelected = false
            }
            rb_order_fitment ->{
                rb_order_out_door.isSelected = false
                rb_order_fitment.isSelected = true
            }
            btn_order_dispose ->{
                if (!checkRadioButton()){
                    ToastUtils.showToast(mContext,"请先选择工单类型")
                    return
                }
                // Fitment maps to 0 and any other checked state, here out-door, maps to 1.
                val type = if (rb_order_fitment.isChecked) 0 else 1
                // The dialog stays open after reporting, and the listener is called only if one
                // was registered.
                mListener?.onSelectOrderTypeConfirm(type)
            }
        }
    }

    private fun checkRadioButton():Boolean{
        // True when either button is checked, and false only when neither is.
        return rb_order_fitment.isChecked || rb_order_out_door.isChecked
    }

    fun setOnSelectOrderTypeConfirmListener(listener: OnSelectOrderTypeConfirm){
        mListener = listener
    }

    interface OnSelectOrderTypeConfirm{
        fun onSelectOrderTypeConfirm(type:Int)
    }
}
