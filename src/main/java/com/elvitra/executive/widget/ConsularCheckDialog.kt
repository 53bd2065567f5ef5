/*
 * Dialog that shows patrol check items in a vertical list. Tapping the close icon or the report
 * text closes it. The list adapter starts empty when the dialog is built and is filled later
 * through setCheckData.
 */
package com.elvitra.executive.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.dialog.AbsDialog
import com.syvara.core.weight.BaseRecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.task.PatrolCheckItemVO
import com.elvitra.executive.modules.task.adapter.CheckItemAdapter

//领事问询对话框
class ConsularCheckDialog constructor(context: Context,cancelable:Boolean) : AbsDialog(context, cancelable),View.OnClickListener{

    private val mContext:Context
    private lateinit var checkAdapter:CheckItemAdapter
    constructor(context: Context) : this(context,true) {
        initView()
    }

    /**
     * mContext must be assigned before initView runs, because the list's layout manager is built
     * from it.
     */
    init {
        mContext=context
        initView()
    }

    /**
     * Sets the layout, routes both clickable views to onClick and attaches a new empty adapter.
     * Running it again replaces the adapter, dropping any items set earlier.
     */
    fun initView(){
       this.setContentView(R.layout.dialog_consular_check)
       findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener(this)
       findViewById<TextView>(R.id.tv_report_things).setOnClickListener(this)
       checkAdapter= CheckItemAdapter(R.layout.item_consular_check, mutableListOf())
       findViewById<BaseRecyclerView>(R.id.rv_check_item).setLayoutManager(LinearLayoutManager(mContext))
       findViewById<BaseRecyclerView>(R.id.rv_check_item).adapter=checkAdapter
    }

    /**
     * Compares the clicked view by identity with fresh findViewById lookups. Both known views only
     * dismiss the dialog, and any other view is ignored.
     */
    override fun onClick(v: View) {
        when(v){
            findViewById<ImageView>(R.id.iv_dialog_close)->{
               dismiss()
            }
            findViewById<TextView>(R.id.tv_report_things)->{
                dismiss()
            }
            else->{

            }
        }
    }

    /**
     * Replaces the list contents. It must come after initView, because checkAdapter is lateinit.
     */
    fun setCheckData(mustCheckItems:List<PatrolCheckItemVO>){
        checkAdapter.setNewData(mustCheckItems)
    }

}
