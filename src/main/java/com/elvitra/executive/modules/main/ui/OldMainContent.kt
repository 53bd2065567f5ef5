/*
 * Builds a three-tab main screen with task, build-item and quality-check tabs, and supplies a
 * fragment for each tab through getTab1 to getTab3. All three tabs use the same grey and blue
 * colour resources, with their own unchecked and checked icons. The left title button toggles the
 * activity's drawer, although isShowLeftMenu reports false.
 */
package com.elvitra.executive.modules.main.ui

import android.view.Gravity
import android.widget.ImageView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.syvara.core.weight.BottomTabView
import com.elvitra.executive.R
import com.elvitra.executive.modules.matter.ui.fragment.MatterListFragment
import com.elvitra.executive.modules.quality.ui.fragment.QualityHomeFragment
import com.elvitra.executive.modules.task.ui.TaskListHomeFragment

class OldMainContent: IMainContentState {
    override fun initTab(activity: MainActivity, bottomTab: BottomTabView) {
        // Tabs appear in the order they are added to this list: task first, then build item, then
        // quality check.
        val itemList: MutableList<BottomTabView.TabItemView> = ArrayList()
        val taskTabItem = BottomTabView.TabItemView(
            activity, activity.getString(R.string.tab_task),  R.color.c_cccccc, R.color.color_blue, R.drawable.ic_task_uncheck, R.drawable.ic_task_checked
        )
        val itemHouse = BottomTabView.TabItemView(
            activity, activity.getString(R.string.tab_build_item), R.color.c_cccccc, R.color.color_blue,  R.drawable.ic_build_item_uncheck,  R.drawable.ic_build_item_checked
        )
        val tabItemHC = BottomTabView.TabItemView(
            activity, activity.getString(R.string.tab_qc),  R.color.c_cccccc, R.color.color_blue, R.drawable.ic_qc_gray, R.drawable.ic_qc
        )
        //添加Tab列表
        itemList.add(taskTabItem)
        itemList.add(itemHouse)
        itemList.add(tabItemHC)
        //设置tabs
        bottomTab.setTabItemViews(itemList)
    }

    override fun getTab1(): Fragment {
        return TaskListHomeFragment()
    }

    override fun getTab2(): Fragment {
        // Gets its fragment from getInstance, unlike tab 1, which is constructed directly with
        // TaskListHomeFragment().
        return MatterListFragment.getInstance()
    }

    override fun getTab3(): Fragment {
        return QualityHomeFragment.getInstance()
    }

    override fun customTitleLeftMenuIcon(iv: ImageView) {
        iv.setImageResource(R.drawable.ic_me)
    }

    override fun titleLeftMenuClick(activity: MainActivity) {
        // R.id.dl_container must be in the activity's current layout. Otherwise findViewById
        // returns null and the drawer call throws. An open left drawer is closed; a closed one is
        // opened.
        if (activity.findViewById<DrawerLayout>(R.id.dl_container).isDrawerOpen(Gravity.LEFT)) {
            activity.findViewById<DrawerLayout>(R.id.dl_container).closeDrawers()
        } else {
            activity.findViewById<DrawerLayout>(R.id.dl_container).openDrawer(Gravity.LEFT)
        }
    }

    /**
     * Always returns false. Whether the left menu is actually hidden depends on how the caller
     * uses this value.
     */
    override fun isShowLeftMenu(): Boolean {
        return false
    }
}
