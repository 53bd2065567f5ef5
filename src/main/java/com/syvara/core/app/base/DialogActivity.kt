/*
 * Gives activities a single reusable loading dialog that is created on the first show, made
 * cancelable and given the caller's cancel listener on every show, and dropped when hidden.
 * showLoad builds on showLoadingDialog and then changes cancel behaviour on the same instance.
 */
package com.syvara.core.app.base

import android.app.Activity
import android.content.DialogInterface
import android.os.Build
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.syvara.core.app.dialog.LoadingDialog

/**
 * <p>
 * 带加载对话框的基础Activity
 * </p>
 */
open class DialogActivity : AppCompatActivity() {
    /**
     * 加载Dialog
     */
    private var dialogMsg: LoadingDialog? = null


    /**
     * 展示正在加载Loading对话框
     */
    fun showLoadingDialog(msgContent: String?, onDismissListener: DialogInterface.OnCancelListener?) {
        // A reused dialog may have been made non-cancelable by an earlier showLoad, so cancelable
        // is reset to true here.
        if (dialogMsg != null) {
            dialogMsg!!.setCancelable(true)
        }
        if (dialogMsg == null) {
            // A null or empty message becomes an empty string; the message is only set when the
            // dialog is first built.
            val mMsg = if (TextUtils.isEmpty(msgContent)) "" else msgContent
            dialogMsg = LoadingDialog.Builder(this)
                    .setMessage(mMsg)
                    .setCancelable(true)
                    .setCancelOutside(false).create()
        }
        // The listener is replaced on every call, so passing null removes a listener set by an
        // earlier call.
        dialogMsg!!.setOnCancelListener(onDismissListener)
        try {
            if (this is Activity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // No show is attempted once the activity is destroyed, because showing a
                    // window for a dead activity throws.
                    if (!isDestroyed) {
                        if (!dialogMsg!!.isShowing) {
                            dialogMsg!!.show()
                        }
                    }
                } else {
                    if (!this.isFinishing) {
                        if (!dialogMsg!!.isShowing) {
                            dialogMsg!!.show()
                        }
                    }
                }
            } else {
                if (!dialogMsg!!.isShowing) {
                    dialogMsg!!.show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 关闭正在加载Loading对话框
     */
    fun hideLoadingDialog() {
        try {
            // The field is only cleared when the dialog was showing, so a built but hidden dialog
            // is kept and reused.
            if (dialogMsg != null) {
                if (dialogMsg!!.isShowing) {
                    dialogMsg!!.dismiss()
                    dialogMsg = null
                }
            }
        } catch (ignored: Exception) {
        }

    }

    /**
     * 加载框
     *
     * @param msgContent 信息
     * @param cancel     是否可以取消
     */
    open fun showLoad(msgContent: String?, cancel: Boolean) {
        // Cancel flags are applied after showLoadingDialog, overriding the true it just set.
        this.showLoadingDialog(msgContent ?: "", null)
        dialogMsg?.setCancelable(cancel)
        dialogMsg?.setCanceledOnTouchOutside(false)
    }
}
