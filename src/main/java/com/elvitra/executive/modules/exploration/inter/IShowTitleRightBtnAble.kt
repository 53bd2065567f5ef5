package com.elvitra.executive.modules.exploration.inter

/**
 * Lets callers show or hide the title bar's right button and receive its taps through a plain
 * callback.
 */
interface IShowTitleRightBtnAble {
    /**
     * 标题栏右侧按钮是否展示
     * @param isShow
     */
    fun operateTitleRightBtn(isShow: Boolean)

    /**
     * 注册标题栏右侧按钮点击监听器
     * @param listener
     */
    fun setTitleRightBtnOnClickListener(listener:(()->Unit)?)
}
