/*
 * Shows a two-page task pool screen: a header bar, a tab strip and a pager holding a list of items
 * waiting to be reassigned and a list of items already reassigned. initView builds both child
 * fragments, connects the pager and tabs, and subscribes to a bus event that moves to the second
 * page. The header's right action exists only on the first page. Tapping it reads the selection
 * from the first list, asks for a date, then opens TurnSentPersonnelActivity. The first list
 * reports back through MessagePrompt to show or hide a red dot.
 */
package com.elvitra.executive.modules.taskpools.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.utils.DialogUtils
import com.google.android.material.tabs.TabLayout
import com.elvitra.executive.R
import com.elvitra.executive.widget.view.HeaderBar

import io.reactivex.functions.Consumer

import org.jetbrains.anko.internals.AnkoInternals

class TaskPoolsFragment : BaseFragment(), NoSendListFragment.MessagePrompt {
    override fun getLayoutId(): Int {
        return R.layout.fragment_task_pools
    }

    /**
     * Matched to fragments by index, because getPageTitle reads it by position, so both lists must
     * keep the same length and order.
     */
    val tabTitleList = ArrayList<String>()

    var fragments = ArrayList<Fragment>()
    /**
     * Kept as a field because setHeaderRight reads its selection, and it receives this fragment as
     * its MessagePrompt callback.
     */
    private var noSendListFragment = NoSendListFragment()   //未转派列表
    private var haveSendListFragment = HaveSendListFragment()   //已转派

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<HeaderBar>(R.id.header).setTitleText("任务池")
        tabTitleList.add("待转派")
        tabTitleList.add("已转派")
        noSendListFragment.setMessagePromptCallBack(this)
        fragments.add(noSendListFragment)
        fragments.add(haveSendListFragment)
        setHeaderRight()

        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            // Reselecting inflates the same layout as selecting, so tapping the current tab keeps
            // its highlighted style.
            override fun onTabReselected(p0: TabLayout.Tab?) {
                p0?.customView = null
                val view = LayoutInflater.from(activity).inflate(R.layout.title_text_layout,null) as LinearLayout
                view.findViewById<TextView>(R.id.textView).text = p0?.text
                p0?.customView = view
            }

            // The old custom view is cleared and replaced with the unselected layout, copying the
            // text that setupWithViewPager gave the tab.
            override fun onTabUnselected(p0: TabLayout.Tab?) {
                p0?.customView = null
                val view = LayoutInflater.from(activity).inflate(R.layout.title_text_layout_none,null) as LinearLayout
                view.findViewById<TextView>(R.id.textView).text = p0?.text
                p0?.customView = view
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                p0?.customView = null
                val view = LayoutInflater.from(activity).inflate(R.layout.title_text_layout,null) as LinearLayout
                view.findViewById<TextView>(R.id.textView).text = p0?.text
                p0?.customView = view
            }
        })

        // getItem returns the stored instances rather than new ones. With this behavior flag only
        // the visible page reaches the resumed state.
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter =
            object : FragmentStatePagerAdapter(
                childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
            ) {
                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return tabTitleList[position]
                }
            }
        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Only page 0, the waiting list, offers the reassign action, so every page change adds
            // or removes it.
            override fun onPageSelected(position: Int) {
                if (position ==0 )
                    setHeaderRight()
                else
                    hideHeaderRight()
            }
        })
        // Creates one tab per adapter page and takes each tab's text from getPageTitle.
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById(R.id.viewPager))
        // Switching to page 1 and back to 0 makes the page and tab listeners run for both pages.
        // Each tab gets its custom view, and the screen ends on page 0 with the header action
        // shown.
        requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 0
        initRxbus()
    }

    private fun hideHeaderRight(){
        requireView().findViewById<HeaderBar>(R.id.header).hideRight()
    }

    private fun setHeaderRight(){
        requireView().findViewById<HeaderBar>(R.id.header).setRightText("转派")
        requireView().findViewById<HeaderBar>(R.id.header).setRightClick {
            // An empty selection only shows a toast. Otherwise each selected entry adds its key,
            // which is asserted to be non-null.
            val selectData= noSendListFragment.getSelectData()
            if (selectData.isEmpty()){
                Toast.makeText(requireActivity(), "请选择转派项目", Toast.LENGTH_SHORT).show()
            }else{
                val stringArrayList = ArrayList<String>()
                for(e in selectData)
                    stringArrayList.add(e.key!!)
                // The picker callback passes the chosen date as epoch milliseconds under
                // endExecuteDate and the key list under primaryKey.
                DialogUtils.showSelectDateNow(activity, OnTimeSelectListener { date, v -> AnkoInternals.internalStartActivity(requireActivity(), TurnSentPersonnelActivity::class.java, arrayOf("endExecuteDate" to date.time,"primaryKey" to stringArrayList)) })
            }
        }
    }

    private fun initRxbus() {
        subscription(
            RxBus.getDefault().toObservable(Event::class.java)
                .subscribe(
                    Consumer {
                        // Every Event on the bus reaches this consumer, and only code 5 acts,
                        // moving the pager to the already-reassigned page.
                        if (it.code == 5) {
                            requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
                        }
                    }
                )
        )
    }

    /**
     * true hides the red dot view and false shows it.
     */
    override fun dotRed(hide:Boolean) {
        if(hide){
            requireView().findViewById<View>(R.id.v_dot_red).visibility=View.GONE
        }else{
            requireView().findViewById<View>(R.id.v_dot_red).visibility=View.VISIBLE
        }
    }

    companion object {
        /**
         * Returns a new fragment each call, with no arguments set.
         */
        fun getInstance(): TaskPoolsFragment {
            return TaskPoolsFragment()
        }
    }
}
