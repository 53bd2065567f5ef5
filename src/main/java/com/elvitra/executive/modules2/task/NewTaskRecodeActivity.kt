/*
 * Shows a paged history of work orders with a four-menu filter bar for status, team type, priority
 * and type. Every request goes through NewTaskViewModel.orderHistoryList using one shared
 * OrderHistoryListParam. Picking a filter item writes that choice into the param and reloads from
 * page 1. The team-type options are fetched from MatterViewModel's tag list the first time that
 * menu is opened. Results come back through LiveData, and the refresh layout's state decides
 * whether a page replaces the list or is appended to it.
 */
package com.elvitra.executive.modules2.task

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.weight.ItemDecoration
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.OrderReceivingList
import com.elvitra.executive.data.bean.task.TaskRecodeFilterItemBean
import com.elvitra.executive.data.param.OrderHistoryListParam
import com.elvitra.executive.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.executive.modules.matter.model.MatterViewModel
import com.elvitra.executive.modules.matter.model.response.MatterTagsVO
import com.elvitra.executive.modules.matter.model.response.TagBean
import com.elvitra.executive.modules.task.adapter.TaskRecodeFilterAdapter
import com.elvitra.executive.modules.task.model.TaskViewModel
import com.elvitra.executive.modules.task.model.TaskViewModelFactory
import com.elvitra.executive.modules2.adapter.NewTaskDataAdapter
import com.elvitra.executive.modules2.task.model.NewTaskViewModel
import com.elvitra.executive.modules2.task.model.NewTaskViewModelFactory
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_new_task_recode.*

import org.jetbrains.anko.setBackgroundColorResource
import org.jetbrains.anko.setTextColorResource

class NewTaskRecodeActivity : BaseActivity() {
    private lateinit var mMatterViewModel: MatterViewModel//查询标签
    private lateinit var mTaskViewModel: TaskViewModel
    /**
     * Each filter adapter holds single-select items. A null value means that menu adds no
     * constraint to the request.
     */
    private val priorityFilterAdapter = TaskRecodeFilterAdapter<Int?>()//优先级list
    private val teamTypeFilterAdapter = TaskRecodeFilterAdapter<TagBean?>()//团队类型list（标签）
    private val statusFilterAdapter = TaskRecodeFilterAdapter<Int?>()//状态list

    private val orderTypeFilterAdapter = TaskRecodeFilterAdapter<Int?>()//类型list

    //ViewModel by lazy
    private val mNewTaskViewModel:NewTaskViewModel by lazy{
        ViewModelProviders.of(this,
            NewTaskViewModelFactory()
        ).get(
            NewTaskViewModel::class.java
        )
    }
    /**
     * One mutable param serves every request, so chosen filters persist across refreshes and
     * load-more pages until changed.
     */
    private val param = OrderHistoryListParam()

    /**
     * 当前页码
     */
    private var currentPage = 1
    private val adapter = NewTaskDataAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_new_task_recode
    }


    override fun initView(savedInstanceState: Bundle?) {
        mMatterViewModel = ViewModelProviders.of(
            this,
            MatterTagsViewModelFactory()
        ).get(
            MatterViewModel::class.java
        )
        //TaskViewModel实例
        mTaskViewModel = ViewModelProviders.of(
            this,
            TaskViewModelFactory()
        ).get(
            TaskViewModel::class.java
        )
        // Disables load-more while the list is too short to fill the screen.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
            ItemDecoration(
                0,
                0,
                this.mContext.resources.getDimension(R.dimen.dp_10).toInt(),
                0
            )
        )
        // Order matters. initFilter must run before the next line reads the first status item
        // (value 101). The observers must be registered before autoRefresh fires onRefresh and the
        // first request.
        initListener()
        initFilter()
        // The initial status is 101, the "全部" item, which is sent explicitly rather than as null.
        param.status = statusFilterAdapter.data.getOrNull(0)?.value
        toObserver()
        smartRefreshLayout.autoRefresh()
    }
    //筛选条件
    private fun initFilter() {
        // A single RecyclerView shows whichever menu is open; its adapter is swapped in by the
        // menu click handlers.
        rl_filter.layoutManager = LinearLayoutManager(this)
        val priority = arrayListOf<TaskRecodeFilterItemBean<Int?>>()//优先级
        priority.add(TaskRecodeFilterItemBean("全部", true, null))
        priority.add(TaskRecodeFilterItemBean("普通", false, 1))//紧急 1:普通, 2:紧急
        priority.add(TaskRecodeFilterItemBean("紧急", false, 2))
        priorityFilterAdapter.setNewData(priority)
        val status = arrayListOf<TaskRecodeFilterItemBean<Int?>>()//状态
        // Unlike the other menus, status "全部" carries the value 101, so a status is always sent.
        status.add(TaskRecodeFilterItemBean("全部", true, 101))
        status.add(TaskRecodeFilterItemBean("待接单", false, 102))
        status.add(TaskRecodeFilterItemBean("处理中", false, 103))
        status.add(TaskRecodeFilterItemBean("已完成", false, 104))
        statusFilterAdapter.setNewData(status)

        val type = arrayListOf<TaskRecodeFilterItemBean<Int?>>()//类型
        // Choosing "全部" sends null, which leaves taskInfoTypeList unset.
        type.add(TaskRecodeFilterItemBean("全部", true, null))
        type.add(TaskRecodeFilterItemBean("报事报修", false, 101))
        type.add(TaskRecodeFilterItemBean("周期工单", false, 102))
        type.add(TaskRecodeFilterItemBean("管理工单", false, 104))
        orderTypeFilterAdapter.setNewData(type)
    }
//事件监听
    private fun initListener() {
        // Opens the tapped work order, passing the record at the clicked position.
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                NewTaskItemClickUtils.onWorkOrderItemClick(
                    this@NewTaskRecodeActivity,
                    adapter.data[position]
                )
            }
        smartRefreshLayout.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            // Example: after page 1 loads, currentPage is 1, so this asks for page 2. The response
            // handler then sets currentPage to 2.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                param.currentPage = currentPage + 1
                mNewTaskViewModel.orderHistoryList(param)
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
            }
        })
        // Each menu handler clears every highlight, highlights the tapped label, shows the overlay
        // and swaps in that menu's adapter.
        tv_status.setOnClickListener {
            resetFilterMenuState()
            setupSelectFilterMenuStyle(it)
            rl_filter.adapter = statusFilterAdapter
        }
        tv_team_type.setOnClickListener {
            // No tags loaded yet. The menu stays closed and a loading indicator shows while tags
            // are fetched, and the tag observer opens the menu when they arrive. If the fetch
            // yields nothing, the list stays empty and the next tap fetches again.
            if (teamTypeFilterAdapter.data.isEmpty()) {
                resetFilterMenuState()
                hideFilterView()
                showLoad("", false)
                mMatterViewModel.getMatterTagsList()
            } else {
                resetFilterMenuState()
                setupSelectFilterMenuStyle(it)
                rl_filter.adapter = teamTypeFilterAdapter
            }
        }
        tv_priority.setOnClickListener {
            resetFilterMenuState()
            setupSelectFilterMenuStyle(it)
            rl_filter.adapter = priorityFilterAdapter
        }
        tv_type.setOnClickListener {
            resetFilterMenuState()
            setupSelectFilterMenuStyle(it)
            rl_filter.adapter = orderTypeFilterAdapter
        }
        // Tapping the dimmed overlay closes the open menu without changing any filter.
        fl_filter.setOnClickListener { hideFilterView() }
        // Selection flow shared by all four menus: deselect all, mark the tapped item, copy its
        // text to the menu label, close the menu, write its value into param, then reload through
        // submit().
        statusFilterAdapter.setOnItemClickListener { adapter, view, position ->
            statusFilterAdapter.data.forEach { it.isSelect = false }
            tv_status.text = statusFilterAdapter.data[position].text
            statusFilterAdapter.data[position].isSelect = true
            statusFilterAdapter.notifyDataSetChanged()
            hideFilterView()
            param.status = statusFilterAdapter.data[position].value
            submit()
        }
        teamTypeFilterAdapter.setOnItemClickListener { adapter, view, position ->
            teamTypeFilterAdapter.data.forEach { it.isSelect = false }
            tv_team_type.text = teamTypeFilterAdapter.data[position].text
            teamTypeFilterAdapter.data[position].isSelect = true
            teamTypeFilterAdapter.notifyDataSetChanged()
            hideFilterView()
            // Sends the tag's key as a one-item list, or null when "全部" (null TagBean) or a
            // keyless tag is chosen.
            param.teamKey = teamTypeFilterAdapter.data[position].value?.key?.let { mutableListOf(it)}
            submit()
        }
        priorityFilterAdapter.setOnItemClickListener { adapter, view, position ->
            priorityFilterAdapter.data.forEach { it.isSelect = false }
            tv_priority.text = priorityFilterAdapter.data[position].text
            priorityFilterAdapter.data[position].isSelect = true
            priorityFilterAdapter.notifyDataSetChanged()
            hideFilterView()
            param.priority = priorityFilterAdapter.data[position].value
            submit()
        }
        orderTypeFilterAdapter.setOnItemClickListener { adapter, view, position ->
            orderTypeFilterAdapter.data.forEach { it.isSelect = false }
            tv_type.text = orderTypeFilterAdapter.data[position].text
            orderTypeFilterAdapter.data[position].isSelect = true
            orderTypeFilterAdapter.notifyDataSetChanged()
            hideFilterView()
            // Same one-item-list wrapping as teamKey: null for "全部", otherwise a list such as
            // [102].
            param.taskInfoTypeList = orderTypeFilterAdapter.data[position].value?.let { mutableListOf(it) }
            submit()
        }
    }
    //livedata
    private fun toObserver() {
        /**
         * 标签结果回调
         */
        mMatterViewModel.matterTagsListResult.observe(this, object:
            Observer<BaseResponse<List<MatterTagsVO>>?> {
            // The loading indicator is hidden first in every case. A null response or null data
            // returns silently, leaving the menu closed and unpopulated.
            override fun onChanged(didGetIncomingTask: BaseResponse<List<MatterTagsVO>>?) {
                hideLoading()
                if (didGetIncomingTask == null) {
                    return
                }
                if (didGetIncomingTask.getData() == null) {
                    return
                }
                if (didGetIncomingTask.getData()!!.isEmpty()) {
                    showShortToast("没有查询到工单类型")
                    return
                }
                val list = arrayListOf<TaskRecodeFilterItemBean<TagBean?>>()
                list.add(TaskRecodeFilterItemBean("全部", true, null))
                // Only the tags of the group whose code is "public_area_work" become options. If
                // that group is missing, the menu holds just "全部".
                val public_area_work = didGetIncomingTask.getData()?.firstOrNull { it.code.equals("public_area_work") }//标签对象
                public_area_work?.tagList?.forEach {
                    list.add(TaskRecodeFilterItemBean(it.tagName?:"", false, it))
                }
                teamTypeFilterAdapter.setNewData(list)
                resetFilterMenuState()
                setupSelectFilterMenuStyle(tv_team_type)
                rl_filter.adapter = teamTypeFilterAdapter
            }
        })
        mNewTaskViewModel.orderHistoryListLiveData.observe(this,object :
            Observer<OrderReceivingList?> {
            override fun onChanged(t: OrderReceivingList?) {
                hideLoading()
                // Refreshing means this page answers a pull or auto refresh, so it replaces the
                // list. Requests from submit() do not put the layout into that state and fall
                // through to the append branch. A null result here returns after finishRefresh
                // without touching the list or currentPage.
                if (smartRefreshLayout.state == RefreshState.Refreshing) {
                    smartRefreshLayout.finishRefresh()
                    t?.apply {
                        currentPage = 1
                        adapter.setNewData(records)
                        recyclerView.scrollToPosition(0)
                    }?:return
                } else {
                    t?.apply {
                        // Empty records mark the end of data, and finishLoadMore is still called
                        // after them. A null result ends the load-more as failed without advancing
                        // currentPage.
                        currentPage += 1
                        if (records.isNullOrEmpty()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        }
                        records?.let { adapter.addData(it) }
                        smartRefreshLayout.finishLoadMore()
                    }?: smartRefreshLayout.finishLoadMore(false)
                }
            }
        })
    }

    /**
     * Reloads after a filter change. It shows a loading indicator that the list observer hides,
     * and empties the visible list so stale rows under the old filter are not shown.
     */
    private fun submit() {
        showLoading("")
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        // The response to this request takes the append branch, which advances this to 1.
        currentPage = 0
        refreshData()
    }
//刷新数据
    private fun refreshData() {
        // Every refresh or filter change restarts at page 1. currentPage itself is reset when a
        // refreshing response arrives, or by submit().
        param.currentPage = 1
        mNewTaskViewModel.orderHistoryList(param)
    }
    /**
     * Every child of the filter bar goes back to a white background, and children that are
     * TextViews also get black text.
     */
    private fun resetFilterMenuState() {
        for (i in 0 until ll_filter.childCount) {
            ll_filter.getChildAt(i)?.setBackgroundColor(resources.getColor(R.color.white))
            (ll_filter.getChildAt(i) as? TextView)?.setTextColorResource(R.color.color_black)
        }

    }

    /**
     * Only a TextView gets the highlight colours, but the filter overlay is shown in every case.
     */
    private fun setupSelectFilterMenuStyle(it: View) {
        (it as? TextView)?.let {  textView ->
            textView.setBackgroundColorResource(R.color.c_3384fe)
            textView.setTextColorResource(R.color.white)
        }
        fl_filter.isVisible = true
    }

    /**
     * Closing the menu also clears the highlight of the menu that was open.
     */
    private fun hideFilterView() {
        fl_filter.isVisible = false
        resetFilterMenuState()
    }


}
