/*
 * Gives MainActivity the new three-tab layout. initTab builds the bottom bar items, and getTab1 to
 * getTab3 return the fragment for each tab. The remaining methods set up a left title menu that
 * stays hidden. Tab items are added in the same order as the getTab methods, and each item uses
 * the same grey and blue colours for its unchecked and checked states.
 */
package com.elvitra.executive.modules2

import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.syvara.core.weight.BottomTabView
import com.elvitra.executive.R
import com.elvitra.executive.modules.main.ui.IMainContentState
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.modules.me.ui.SystemMsgActivity
import com.elvitra.executive.modules2.matter.NewMatterListFragment
import com.elvitra.executive.modules2.my.MyFragment
import com.elvitra.executive.modules2.task.HomeFragment

import org.jetbrains.anko.startActivity

class NewMainContent : IMainContentState {

    override fun initTab(activity: MainActivity, bottomTab: BottomTabView) {
        val tabItemList = ArrayList<BottomTabView.TabItemView>()
        val tabItem1 = BottomTabView.TabItemView(
            activity, activity.getString(R.string.tab_task), R.color.c_cccccc, R.color.color_blue,
            R.drawable.ic_new_task_uncheck, R.drawable.ic_new_task_checked
        )
        // This label is a literal string, while the other two tabs read theirs from string
        // resources.
        val tabItem2 = BottomTabView.TabItemView(
            activity, "工作台", R.color.c_cccccc, R.color.color_blue,
            R.drawable.ic_new_build_item_uncheck, R.drawable.ic_new_build_item_checked
        )
        val tabItem3 = BottomTabView.TabItemView(
            activity, activity.getString(R.string.tab_me), R.color.c_cccccc, R.color.color_blue,
            R.drawable.ic_my_uncheck, R.drawable.ic_my_checked
        )
        tabItemList.add(tabItem1)
        tabItemList.add(tabItem2)
        tabItemList.add(tabItem3)
        bottomTab.setTabItemViews(tabItemList)
    }

    override fun getTab1(): Fragment {
        // A new HomeFragment is built on every call, whereas the other two tabs go through
        // getInstance.
        return HomeFragment()
    }

    override fun getTab2(): Fragment {
        return NewMatterListFragment.getInstance()
    }

    override fun getTab3(): Fragment {
        return MyFragment.getInstance()
    }

    override fun customTitleLeftMenuIcon(iv: ImageView) {
        iv.setImageResource(R.drawable.icon_white_msg)
        // The icon is set but then hidden with GONE, and isShowLeftMenu likewise returns false.
        iv.visibility = View.GONE
    }

    override fun titleLeftMenuClick(activity: MainActivity) {
        // Opens the system message screen with Anko's reified startActivity helper.
        activity.startActivity<SystemMsgActivity>()
    }

    override fun isShowLeftMenu(): Boolean {
        return false
    }
}
