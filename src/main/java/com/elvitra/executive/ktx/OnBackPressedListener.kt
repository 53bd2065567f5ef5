package com.elvitra.executive.ktx

/**
 * 返回监听器
 */
interface OnBackPressedListener {
    /**
     * 返回true 表示拦截返回
     */
    fun onBackPressed(): Boolean
}
