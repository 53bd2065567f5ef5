/*
 * Shows a summary dialog for patrol progress: three point counts, a list of the names of points
 * not yet executed, and two buttons, one to end the patrol and one to keep going. The layout and a
 * list adapter that starts empty are set up at construction. setDialogData then fills in the
 * counts and replaces the list. A tap on the end button closes the dialog and then notifies the
 * registered listener.
 */
package com.elvitra.executive.widget

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.dialog.AbsDialog
import com.elvitra.executive.R
import kotlinx.android.synthetic.main.dialog_patrol_task.*
import kotlinx.android.synthetic.main.item_text.view.*

class PatrolTaskDialog (context: Context,cancelable:Boolean) : AbsDialog(context,cancelable),View.OnClickListener{
    private val mContext: Context = context
    private var mListener:DialogButtonClickListener? = null
    init {
        initView()
    }

    constructor(context: Context):this(context,true){
        initView()
    }

    private lateinit var undoPointAdapter:UndoPointAdapter
    fun initView(){
        setContentView(R.layout.dialog_patrol_task)
        // The adapter starts with an empty list so the RecyclerView has one before any data
        // arrives; setDialogData swaps in the real names later.
        rv_undo_detail.layoutManager = LinearLayoutManager(mContext)
        val list = listOf<String>()
        undoPointAdapter = UndoPointAdapter(R.layout.item_text,list)
        rv_undo_detail.adapter = undoPointAdapter
        tv_end_confirm.setOnClickListener(this)
        tv_continue_patrol.setOnClickListener(this)
    }

    /**
     * 设置对话框数据
     */
    fun setDialogData(totalPoints:Int,scanned:Int,undo:Int,undoPoints:List<String>){
        // The total point count goes into the view named tv_plan_date.
        tv_plan_date.text = totalPoints.toString()
        tv_done_points.text = scanned.toString()
        tv_undo_points.text = undo.toString()
        // This replaces the adapter's whole list rather than appending to it, so each call shows
        // only the names passed this time.
        undoPointAdapter.setNewData(undoPoints)
    }

    override fun onClick(v: View) {
        when(v){
            tv_end_confirm ->{
                // The dialog closes first and then the listener, if one was set, is told; with no
                // listener the button only closes the dialog.
                dismiss()
                mListener?.onEndConfirmClick()
            }
            tv_continue_patrol ->{
                // Continuing only closes the dialog and notifies nobody.
                dismiss()
            }
        }
    }

    fun setOnPatrolButtonClickListener(listener:DialogButtonClickListener){
        mListener = listener
    }

    interface DialogButtonClickListener{
        fun onEndConfirmClick()
    }

    //===========================================================未执行点拼接============================================

    inner class UndoPointAdapter(layout: Int, data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(layout, data) {

        override fun convert(helper: BaseViewHolder, item: String?) {
            val itemView = helper.itemView
            itemView.tv_word.text = item
        }

    }
}
