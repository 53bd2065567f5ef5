/*
 * Defines what MainActivity asks a main-screen variant for: the bottom tab setup, one fragment for
 * each of three tabs, and the left title menu's icon, click handling and visibility.
 */
package com.elvitra.executive.modules.main.ui

import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.syvara.core.weight.BottomTabView

/**
 * 管理状态接口类(MainActivity)
 */
interface IMainContentState {
    //添加tab
    fun initTab(activity: MainActivity, bottomTab: BottomTabView)
    //控制页面
    fun getTab1(): Fragment
    fun getTab2(): Fragment
    fun getTab3(): Fragment
    //自定义左侧菜单图标
    fun customTitleLeftMenuIcon(iv: ImageView)
    //菜单点击事件
    fun titleLeftMenuClick(activity: MainActivity)
    //是否显示左侧 菜单管理
    fun isShowLeftMenu(): Boolean
}
