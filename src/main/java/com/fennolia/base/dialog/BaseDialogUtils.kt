/*
 * Shows a CommonRemindDialog in one call: create it, fill it, attach the confirm listener, then
 * show it. The two overloads differ only in taking literal strings or resource ids.
 */
package com.fennolia.base.dialog

import android.app.Activity

object BaseDialogUtils {


    fun showCommonConfirmDialog(activity: Activity, type: Int, title: String, content: String, buttonText: String, listener: CommonRemindDialog.DialogButtonClickListener) {
        val commonRemindDialog = CommonRemindDialog(activity)
        commonRemindDialog.setDialogData(type, title, content, buttonText)
        commonRemindDialog.setOnConfirmButtomClickListener(listener)
        commonRemindDialog.show()
    }


    /**
     * Here title, content and buttonText are string resource ids, which the TextViews'
     * setText(Int) resolves.
     */
    fun showCommonConfirmDialog(activity: Activity, type: Int, title: Int, content: Int, buttonText: Int, listener: CommonRemindDialog.DialogButtonClickListener) {
        val commonRemindDialog = CommonRemindDialog(activity)
        commonRemindDialog.setDialogData(type, title, content, buttonText)
        commonRemindDialog.setOnConfirmButtomClickListener(listener)
        commonRemindDialog.show()
    }

}
