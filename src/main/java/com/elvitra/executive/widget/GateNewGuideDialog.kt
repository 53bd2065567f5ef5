/*
 * An AbsDialog that keeps its context and calls initView, whose body is empty, while it is being
 * constructed.
 */
package com.elvitra.executive.widget

import android.content.Context

import com.syvara.core.app.dialog.AbsDialog

/**
 * description: 门禁新手引导
 */
class GateNewGuideDialog(context: Context, cancelable: Boolean) : AbsDialog(context, cancelable) {
    /**
     * The init block has already called initView before this body runs, so this constructor calls
     * it a second time.
     */
    constructor(context: Context):this(context,true){
        initView()
    }

    private lateinit var mContext: Context

    init {
        mContext = context
        initView()
    }

    fun initView() {
    }
}
