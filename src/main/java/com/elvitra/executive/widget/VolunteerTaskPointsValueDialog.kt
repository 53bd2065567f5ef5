/*
 * Asks for a points amount no larger than maxNum. The hint shows the limit and the field starts
 * with maxNum, cursor at the end. A text watcher pulls any parsed entry above maxNum back down to
 * maxNum. The confirm button accepts only text that parses as an Int, then dismisses and hands the
 * number to callback.
 */
package com.elvitra.executive.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.syvara.core.app.dialog.AbsDialog
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.R

class VolunteerTaskPointsValueDialog constructor(var mContext: Context,var maxNum:Int) : AbsDialog(mContext, true) {

    /**
     * If this stays null, confirming still dismisses the dialog, but the number is not passed
     * anywhere.
     */
    var callback:OnConfirmCallback ?= null

    init {
        setContentView(R.layout.dialog_volunteer_task_points_value)
        findViewById<TextView>(R.id.tv_hint).text = "请输入实际发放积分(最大值:$maxNum)"
        findViewById<EditText>(R.id.et_num).setText(maxNum.toString())
        findViewById<EditText>(R.id.et_num).setSelection(findViewById<EditText>(R.id.et_num).length())
        initListener()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.btn_go_on).setOnClickListener {
            // toIntOrNull rejects blank text, non-digits and digits beyond Int range, so the toInt
            // call below cannot throw.
            if(findViewById<EditText>(R.id.et_num).text.toString().isEmpty() ||  findViewById<EditText>(R.id.et_num).text.toString().toIntOrNull() == null){
                ToastUtils.showToast(mContext,"请输入实际发放积分")
                return@setOnClickListener
            }
            dismiss()
            callback?.onConfirm(findViewById<EditText>(R.id.et_num).text.toString().toInt())
        }
        findViewById<EditText>(R.id.et_num).addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The watcher detaches itself because the setText calls below would otherwise
                // re-enter onTextChanged. It is re-added at the end.
                findViewById<EditText>(R.id.et_num).removeTextChangedListener(this)
                // With maxNum 100, typing 150 resets the text to 100 with the cursor at the end.
                // Text that does not parse is left alone.
                if(s?.toString()?.toIntOrNull() != null && s?.toString()?.toInt()?:0 > maxNum){
                    findViewById<EditText>(R.id.et_num).setText(maxNum.toString())
                    findViewById<EditText>(R.id.et_num).setSelection(findViewById<EditText>(R.id.et_num).length())
                }
                if(maxNum == s?.toString()?.toIntOrNull() ){
                    if (maxNum.toString().length != s ?: 0){
                        findViewById<EditText>(R.id.et_num).setText(maxNum.toString())
                        findViewById<EditText>(R.id.et_num).setSelection(findViewById<EditText>(R.id.et_num).length())
                    }
                }
                findViewById<EditText>(R.id.et_num).addTextChangedListener(this)
            }

        })
    }


     interface OnConfirmCallback {
        fun onConfirm(num:Int)
    }

}
