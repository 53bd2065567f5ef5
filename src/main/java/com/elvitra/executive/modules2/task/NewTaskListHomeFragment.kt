/*
 * Hosts a three-page order list: a horizontal RecyclerView of tab labels is kept in step with a
 * ViewPager of NewTaskListFragment pages, each built with a different "key_status" argument.
 * Selection works both ways: tapping a tab moves the pager, and swiping the pager marks and
 * scrolls to the matching tab. The mutable tabs list is shared state: count results from the view
 * model's LiveData and RxBus events overwrite its entries by index, and the tab adapter is then
 * notified to redraw. The header's right button opens the clock-in screen after a location
 * permission request, and a SwitchMainTabEvent on EventBus returns the pager to the first page.
 */
package com.elvitra.executive.modules2.task

import android.Manifest
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.syvara.core.app.base.BaseFragment
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.permission.PermissionUtil
import com.syvara.core.utils.DialogUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.OrderCountBean
import com.elvitra.executive.event.SwitchMainTabEvent
import com.elvitra.executive.manager.EventTrackingManager
import com.elvitra.executive.modules.punch.ClockInActivity
import com.elvitra.executive.modules2.adapter.NewTaskListHomeTabAdapter
import com.elvitra.executive.modules2.task.model.NewTaskViewModel
import com.elvitra.executive.modules2.task.model.NewTaskViewModelFactory
import com.elvitra.executive.widget.view.HeaderBar
import com.lihang.ShadowLayout
import com.tbruyelle.rxpermissions2.RxPermissions

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class NewTaskListHomeFragment: BaseFragment() {
    var parentScrollView: ViewGroup? = null

    /**
     * Index i is both the label for page i and the slot that count updates overwrite, so entries
     * are replaced in place and the list keeps exactly three items.
     */
    private val tabs = mutableListOf("待接单", "进行中", "已完成")
    /**
     * Filled only when empty in initView, so when initView runs again for a recreated view while
     * this instance survives, the same three page instances are reused rather than three more
     * being appended.
     */
    private val fragments = mutableListOf<NewTaskListFragment>()

    /**
     * Runs the base handling first, then reports the visit duration under the page id
     * "id_order_list".
     */
    override fun toTraceVisitEvent(visitDurationTime: Long) {
        super.toTraceVisitEvent(visitDurationTime)
        EventTrackingManager.pageVisitEvent("id_order_list", "工单列表", visitDurationTime)
    }

    override fun getLayoutId(): Int = R.layout.fragment_new_task_list_home


    private val tabAdapter = NewTaskListHomeTabAdapter()
    /**
     * Created on first use inside initView; the provider is scoped to this fragment, so a
     * recreated view gets the same view model instance back.
     */
    private val mNewTaskViewModel: NewTaskViewModel by lazy {
        ViewModelProviders.of(this, NewTaskViewModelFactory()).get(
            NewTaskViewModel::class.java)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // 监听EventBus订阅
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus refuses a second registration of the same subscriber, so the check lets
            // initView run more than once; onDestroy removes the registration.
            EventBus.getDefault().register(this)
        }
        //初始化view
        requireView().findViewById<HeaderBar>(R.id.header).setRightClick { toClockPage() }
        // Uses the pager's current item as an index into fragments, so the filter opens on the
        // visible page only because both lists share the same order.
        requireView().findViewById<ShadowLayout>(R.id.sl_filter).onClick {
            val viewPager =  requireView().findViewById<ViewPager>(R.id.viewPager)
            fragments[viewPager.currentItem].showFilter()
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view_tabs).layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_tabs).adapter = tabAdapter
        tabAdapter.bindToRecyclerView(requireView().findViewById(R.id.recycler_view_tabs))
        tabAdapter.setNewData(tabs)
        // Updates the highlighted index and scrolls the strip directly; when the pager actually
        // changes page, onPageSelected below applies the same index again.
        tabAdapter.setOnItemClickListener { _, _, position ->
            tabAdapter.currentSelectedIndex = position
            requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(position, true)
            tabAdapter.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.recycler_view_tabs).smoothScrollToPosition(position)
        }
        // The list statuses are the same codes initRxbus matches, and the three
        // pages are added in the same order as the tabs list, so page, tab label and event code
        // share one index.
        if (fragments.isEmpty()) {
        fragments.add(NewTaskListFragment().apply {
            arguments = Bundle().apply {
                putInt("key_status", NewTaskListFragment.ORDER_RECEIVING_LIST)
            }
        })
        fragments.add(NewTaskListFragment().apply {
            arguments = Bundle().apply {
                putInt("key_status", NewTaskListFragment.ORDER_PROCESSING_LIST)
            }
        })
        fragments.add(NewTaskListFragment().apply {
            arguments = Bundle().apply {
                putInt("key_status", NewTaskListFragment.ORDER_COMPLETED_LIST)
            }
        })
        }
        // Keeps the tab strip in step with swipes: the selected page's index becomes the
        // highlighted tab, and the strip scrolls to it.
        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                tabAdapter.currentSelectedIndex = position
                tabAdapter.notifyDataSetChanged()
                requireView().findViewById<RecyclerView>(R.id.recycler_view_tabs).smoothScrollToPosition(position)
            }

        })
        // getPageTitle reads the live tabs list, so titles reflect whatever counts have been
        // written into it.
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter =  object: FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return tabs[position]
            }
        }

        // 初始化Rxbus
        initRxbus()
        // 数量
        mNewTaskViewModel.orderCountLiveData.observe(this, Observer<OrderCountBean> {
                // A null result is ignored and the previous labels stay. For example, waitCount 3,
                // receiverCount 1 and complateCount 12 give labels "待接单(3)", "进行中(1)" and
                // "已完成(12)".
                it ?: return@Observer
                tabs[0] = "待接单(${it.waitCount})"
                tabs[1] = "进行中(${it.receiverCount})"
                tabs[2] = "已完成(${it.complateCount})"
                tabAdapter.notifyDataSetChanged()
            }
        )
        // The fetch is started after the observer is attached, so its result reaches the label
        // update above.
        mNewTaskViewModel.orderCount()
    }

    private fun toClockPage() {
        activity?.let {
            // The two location permissions produce one combined result: granted only when both are
            // granted; a rationale case when any is denied without "don't ask again"; otherwise
            // the permanently-denied branch.
            RxPermissions(it).requestEachCombined(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe {
                when {
                    it.granted -> {
                        requireActivity().startActivity<ClockInActivity>()
                    }
                    it.shouldShowRequestPermissionRationale -> {
                        // Confirming calls toClockPage again, which repeats the permission request
                        // and may lead back to this dialog.
                        DialogUtils.showCommonDialog(activity, "权限申请", "需要定位权限", "取消", "确定", object: ConfirmDialog.OnClickButtonListener {
                            override fun onClickButtonLeft() {
                            }

                            override fun onClickButtonRight() {
                                toClockPage()
                            }
                        })
                    }
                    else -> {
                        // With the permissions blocked from prompting, the only route is the app
                        // settings page, opened with request code 1000; if launching it throws, a
                        // toast asks the user to open it manually.
                        DialogUtils.showCommonDialog(activity, "权限申请","使用该功能，需要开启定位权限，鉴于您禁用相关权限，请手动设置开启权限", "取消", "去设置", object: ConfirmDialog.OnClickButtonListener {
                            override fun onClickButtonLeft() {
                            }

                            override fun onClickButtonRight() {
                                try {
                                    PermissionUtil.startAppSettings(activity, 1000)
                                } catch (e: Exception) {
                                    Toast.makeText(requireActivity(), "打开设置页失败,请手动打开", Toast.LENGTH_SHORT).show()
                                }
                            }

                        } )
                    }
                }
            }
        }

    }

    /**
     * 初始化Rxbus
     */
    private fun initRxbus() {
        // The event's name is placed in parentheses as the count text, for example code
        // ORDER_PROCESSING_LIST with name "5" sets tabs[1] to "进行中(5)".
        subscription(
            RxBus.getDefault().toObservable(Event::class.java).subscribe {
                // Codes other than the three list statuses change no label but still redraw the
                // tabs.
                when(it.code) {
                    NewTaskListFragment.ORDER_RECEIVING_LIST -> {
                        // 待接单
                        tabs[0] = "待接单(${it.name})"
                    }
                    NewTaskListFragment.ORDER_PROCESSING_LIST -> {
                        // 已接单，进行中
                        tabs[1] = "进行中(${it.name})"
                    }
                    NewTaskListFragment.ORDER_COMPLETED_LIST -> {
                        // 已完成
                        tabs[2] = "已完成(${it.name})"
                    }
                }
                tabAdapter.notifyDataSetChanged()
            }
        )
    }

    /**
     * When hidden, every child page gets a false visibility hint; when shown again, only the child
     * whose position in childFragmentManager.fragments equals the pager's current item is marked
     * visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            childFragmentManager.fragments.forEach {
                it.userVisibleHint = !hidden
            }
        } else {
            childFragmentManager.fragments.forEachIndexed {
                index, fragment ->
                fragment.userVisibleHint = requireView().findViewById<ViewPager>(R.id.viewPager).currentItem == index
            }
        }

    }

    /**
     * Delivered on the main thread; the safe calls make the event a no-op when this fragment has
     * no view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SwitchMainTabEvent) {
        view?.findViewById<ViewPager>(R.id.viewPager)?.currentItem = 0
    }

    /**
     * 注销EventBus
     */
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView so the bus stops delivering events to this
        // instance.
        EventBus.getDefault().unregister(this)
    }

    private fun isOpenGPS() {

    }
}
