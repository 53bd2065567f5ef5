/*
 * Shows two TaskListFragment pages, one per list type, in a ViewPager with a tab strip whose
 * labels are held in tabs. Incoming RxBus events rewrite a label with a new count and refresh the
 * strip. The header's right icon opens ClockInActivity once location permissions are granted. The
 * fragment is on EventBus from initView until onDestroy, and SwitchMainTabEvent sends it back to
 * the first page.
 */
package com.elvitra.executive.modules.task.ui

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.elvitra.executive.R
import com.elvitra.executive.event.SwitchMainTabEvent
import com.elvitra.executive.modules.punch.ClockInActivity
import com.elvitra.executive.widget.view.HeaderBar
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import com.tbruyelle.rxpermissions2.RxPermissions
import org.jetbrains.anko.startActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.android.synthetic.main.fragment_task_list_home.*

class TaskListHomeFragment : BaseFragment() {

    private lateinit var indicatorViewPager: IndicatorViewPager
    // Tab labels by page index; getViewForTab reads them, so writing an entry and then notifying
    // the indicator changes the visible label.
    private val tabs = arrayOf("待接单（0）", "我的工单（0）")
    private val fragments = mutableListOf<Fragment>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_task_list_home
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        header.setRightImg(R.drawable.ic_clock)
        header.setRightClick {
            activity?.let {
                // The subscriber gets true only when both location permissions are granted; on
                // denial nothing happens.
                RxPermissions(it)
                        .request(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                        .subscribe { has ->
                            if (has) {
                                requireActivity().startActivity<ClockInActivity>()
                            }
                        }
            }
        }
        // The list types are the codes that RxBus events carry; keep them in step with
        // initRxbus.
        fragments.add(TaskListFragment(TaskListFragment.PENDING_PROCESSING_ORDER))
        fragments.add(TaskListFragment(TaskListFragment.MY_ORDER))
        // Must be assigned before initRxbus, because events call notifyDataSetChanged on this
        // lateinit field.
        indicatorViewPager = IndicatorViewPager(tab_layout, viewPager)
        // Tab text size changes between the two dimension resources as a tab becomes selected or
        // unselected.
        tab_layout.setOnTransitionListener(
            OnTransitionTextListener().setSizeId(
                tab_layout.context,
                R.dimen.sp_17,
                R.dimen.sp_15
            )
        )
        indicatorViewPager.setIndicatorScrollBar(DrawableBar(tab_layout.context, R.drawable.indicator_task))
        indicatorViewPager.adapter =
            object : IndicatorViewPager.IndicatorFragmentPagerAdapter(childFragmentManager) {
                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getFragmentForPage(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getViewForTab(
                    position: Int,
                    convertView: View?,
                    container: ViewGroup
                ): View {
                    // Reuses convertView when given, else inflates tab_task; the cast requires
                    // that layout's root to be a TextView.
                    return (convertView ?: LayoutInflater.from(container.context)
                        .inflate(R.layout.tab_task, container, false)).apply {
                        this as TextView
                        text = tabs[position]
                    }
                }
            }
        // Pages come from the same fragments list and titles from tabs, so index i means the same
        // list type everywhere.
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabs[position]
            }
        }
        initRxbus()
    }

    private fun initRxbus() {
        subscription(
            RxBus.getDefault().toObservable(Event::class.java).subscribe { event ->
                // Event code matches the list type of each tab; the name carries its count
                when (event.code) {
                    // For example, an event with code MY_ORDER and name "3" sets tabs[1] to the
                    // second label with "(3)" appended; codes matching neither type leave tabs
                    // unchanged but still trigger a refresh.
                    TaskListFragment.PENDING_PROCESSING_ORDER -> tabs[0] = "待接单 (${event.name})"
                    TaskListFragment.MY_ORDER -> tabs[1] = "我的工单 (${event.name})"
                }
                indicatorViewPager.notifyDataSetChanged()
            })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Hiding gives every child userVisibleHint = false, since !hidden is false here.
            childFragmentManager.fragments?.let {
                it.forEach { f -> f.userVisibleHint = !hidden }
            }
        }
        else {
            childFragmentManager.fragments?.let {
                // On showing, only the child whose index equals the current page gets true, e.g.
                // currentItem 1 marks the second child visible; this relies on child fragment
                // order matching page order.
                it.forEachIndexed { index, f -> f.userVisibleHint = viewPager.currentItem == index }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SwitchMainTabEvent) {
        // The event can arrive while the view is gone, since registration lasts until onDestroy,
        // so the synthetic viewPager may be null.
        if (null != viewPager) {
            viewPager.currentItem = 0
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView so the bus no longer delivers to this fragment.
        EventBus.getDefault().unregister(this)
    }

}
