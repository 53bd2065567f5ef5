/*
 * Transparent dialog with delete and edit actions, anchored to the top of the window. The caller
 * passes a window width and a y offset to place it, plus a listener that gets the chosen action
 * once the dialog is dismissed.
 */
package com.elvitra.executive.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.elvitra.executive.R

/**
 * 删除词条问询
 */
class DeleteAndEditInfoDialog : Dialog,View.OnClickListener{
    var windowWidth=0
    var dialogY=0
    var listener:SelecWorkAndLoginListener?=null

    /**
     * The fields are stored before init runs, because init reads windowWidth and dialogY to
     * position the window.
     */
    constructor(context: Context, windowWidth:Int,dialogY: Int,listener: SelecWorkAndLoginListener) : super(context, R.style.backgroundTransparentDialog){
        this.windowWidth=windowWidth
        this.dialogY=dialogY
        this.listener=listener
        init()
    }

    fun init() {
        setContentView(R.layout.delete_and_edit_info)
        val window = window!!
        val param = window.attributes
        // 这里注意一下,如果是Bottom的话, 设置Gravity.BOTTOM
        param.gravity = Gravity.TOP
        param.width = WindowManager.LayoutParams.WRAP_CONTENT
        param.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The x offset is (windowWidth - dp_104) / 2 - dp_10, truncated to Int. For example,
        // 1080px with dp_104 = 312px and dp_10 = 30px gives 384 - 30 = 354.
        val df=((windowWidth-context.resources.getDimension(R.dimen.dp_104))/2)
        param.x=(df-context.resources.getDimension(R.dimen.dp_10)).toInt()
        // Because gravity is TOP, dialogY is measured from the top edge of the screen.
        param.y=dialogY
        window.attributes = param
        val deleteInfo=findViewById<LinearLayout>(R.id.but_delete)
        deleteInfo.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.but_edit).setOnClickListener(this)
    }

    /**
     * Each action dismisses the dialog first and then calls the listener. If listener is null, a
     * tap only closes the dialog.
     */
    override fun onClick(v: View?) {
      when(v){
          findViewById<LinearLayout>(R.id.but_delete)->{
              dismiss()
              listener?.deleteInfoListener()
          }
          findViewById<LinearLayout>(R.id.but_edit)->{
              dismiss()
              listener?.editInfoListener()
          }
          else->{

          }
      }
    }

    interface SelecWorkAndLoginListener{
        fun deleteInfoListener()
        fun editInfoListener()
    }
}
