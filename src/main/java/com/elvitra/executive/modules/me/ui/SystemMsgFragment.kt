/*
 * Shows a paged, pull-to-refresh list of system messages. onRefresh asks the view model for page 1
 * and onLoadMore asks for currentPage + 1, and one observer on messageListLiveData uses the
 * refresh layout's state to decide whether a result replaces the list or is appended to it.
 * currentPage is shared state: onLoadMore reads it, and only that observer resets or advances it.
 * Tapping a row marks its message read and posts a tab-switch event.
 */
package com.elvitra.executive.modules.me.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.base.BaseFragment
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.message.MessageListParam
import com.elvitra.executive.event.SwitchHomeTabEvent
import com.elvitra.executive.manager.EventTrackingManager
import com.elvitra.executive.modules.main.model.MessageViewModel
import com.elvitra.executive.modules.main.model.MessageViewModelFactory
import com.elvitra.executive.modules.me.adapter.SysMsgAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_sys_msg.*
import org.greenrobot.eventbus.EventBus

class SystemMsgFragment : BaseFragment(), OnRefreshLoadMoreListener {

    val messageViewModel by lazy { ViewModelProviders.of(this, MessageViewModelFactory())[MessageViewModel::class.java] }
    private var disposable: Disposable? = null

    override fun getLayoutId(): Int = R.layout.fragment_sys_msg

    private val footerView: View by lazy { LayoutInflater.from(activity).inflate(R.layout.footer_sys_msg, recyclerView, false) }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        // Load-more stays off until the list fills the screen, so a short first page cannot
        // trigger a second request.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        smartRefreshLayout.setEnableLoadMore(true)
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
        // Starts the first load: autoRefresh puts the layout into the refreshing state and calls
        // onRefresh, which requests page 1.
        smartRefreshLayout.autoRefresh()
        toObserver()

        mAdapter.setOnItemClickListener { _, _, position ->
            val record = mAdapter.data[position]
            record.primaryKey?.let { messageViewModel.updateMessageStateToRead(it) }
            // Messages whose interfaceUrl contains the audit path switch to tab 2, and every other
            // message, including one with a null URL, switches to tab 1.
            if (record.interfaceUrl?.contains("fees/houseareaaudit") == true) EventBus.getDefault().post(SwitchHomeTabEvent(2)) else EventBus.getDefault().post(SwitchHomeTabEvent(1))
        }

    }

    private fun toObserver() {
        messageViewModel.updateMessageStateToReadLiveData.observe(this, Observer {
            it?.isSuccess
        })
        messageViewModel.messageListLiveData.observe(this, Observer {
            // Both requests report through the same LiveData, so the layout state is the only sign
            // of which one answered, and a result that arrives while Refreshing is taken as page
            // 1.
            if (smartRefreshLayout.state == RefreshState.Refreshing) {
                smartRefreshLayout.finishRefresh()
                // A failed refresh keeps the current list on screen and its paging.
                if (it == null) {
                    return@Observer
                }
                // a refresh always loads the first page
                currentPage = 1
                mAdapter.setNewData(it.records)
            } else if (it == null) {
                smartRefreshLayout.finishLoadMore(false)
            } else {
                // The page advances for any non-null load-more result, even an empty one. For
                // example, with currentPage 3, a reply of 5 records sets it to 4, appends them and
                // finishes load-more as successful.
                currentPage++
                if (it.records == null || it.records!!.isEmpty()) smartRefreshLayout.finishLoadMoreWithNoMoreData() else {
                    mAdapter.addData(it.records!!)
                    smartRefreshLayout.finishLoadMore(true)
                }
            }
        })
    }

    private var currentPage = 1

    override fun onStop() {
        super.onStop()
        // Each stop reports one page visit with visitDurationTime.
        EventTrackingManager.pageVisitEvent("id_message", "消息", visitDurationTime)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mAdapter.removeFooterView(footerView)
        messageViewModel.messageList(MessageListParam(1))
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        messageViewModel.messageList(MessageListParam(currentPage + 1))
    }

    private val mAdapter: SysMsgAdapter by lazy {
        SysMsgAdapter()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

}
