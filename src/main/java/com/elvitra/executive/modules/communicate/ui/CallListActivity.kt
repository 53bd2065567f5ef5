/*
 * Shows a team list whose members can be phoned, opened in a chat or removed, with
 * pull-to-refresh. initView hands the shared teamData list to TeamAdapter, subscribes to the view
 * model's two results and then requests the list. Each request shows a loading indicator, and the
 * matching observer hides it. Removal takes two steps: the tapped item is kept in mItemBean, the
 * confirm dialog calls removeStaff, and the remove-result observer then drops that kept item from
 * teamData. Pull-to-refresh goes through the same getTeamData path as the first load.
 */
package com.elvitra.executive.modules.communicate.ui

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.SPUtils
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.team.TeamBean
import com.elvitra.executive.modules.communicate.adapter.TeamAdapter
import com.elvitra.executive.modules.communicate.model.CommunicateViewModel
import com.elvitra.executive.modules.communicate.model.CommunicateViewModelFactory
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import kotlinx.android.synthetic.main.fragment_call_list.*
import org.jetbrains.anko.startActivity

class CallListActivity  : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {


    private lateinit var mTeamViewModel: CommunicateViewModel
    private lateinit var teamAdapter: TeamAdapter
    /**
     * The adapter holds this same list instance, so the observer refills it in place and calls
     * notifyDataSetChanged rather than handing the adapter a new list.
     */
    private val teamData by lazy { mutableListOf<TeamBean>() }
    /**
     * Set only when a remove button is tapped, so it holds the last tapped member even if that
     * dialog was cancelled.
     */
    private lateinit var mItemBean: TeamBean

    override fun initView(savedInstanceState: Bundle?) {
        mTeamViewModel = ViewModelProviders.of(this, CommunicateViewModelFactory()).get(CommunicateViewModel::class.java)

        val baseRecyclerView = sr_team.baseRecyclerView
        baseRecyclerView.layoutManager = LinearLayoutManager(mContext)
        teamAdapter = TeamAdapter(R.layout.item_team, teamData)
        teamAdapter.setOnTeamButtonClickListener(MyTeamButtonListener())
        baseRecyclerView.adapter = teamAdapter
        teamAdapter.bindToRecyclerView(baseRecyclerView)

        subscribeUI()

        sr_team.setOnRefreshListener(this)
        getTeamData()
    }

    private fun subscribeUI() {
        mTeamViewModel.getTeamListResult().observe(this, Observer {
            hideLoading()
            // A null list means loading failed: the spinner stops and the error layout is set as
            // the empty view, while teamData is left as it was.
            if (it == null) {
                sr_team.isRefreshing = false
                teamAdapter.setEmptyView(R.layout.error_view)
                return@Observer
            }
            // Clearing and refilling keeps the list reference that the adapter was built with.
            teamData.clear()
            teamData.addAll(it)
            teamAdapter.notifyDataSetChanged()
            sr_team.isRefreshing = false
        })
        mTeamViewModel.getRemoveResult().observe(this, Observer {
            hideLoading()
            // A result kept from before the screen was re-created arrives with no item chosen yet.
            if (!::mItemBean.isInitialized) return@Observer
            // The row is dropped only on success, while the server message is shown as a toast in
            // both cases.
            if (it.isSuccess) {
                teamData.remove(mItemBean)
                teamAdapter.notifyDataSetChanged()
            }
            ToastUtils.showToast(mContext, it.message)
        })
    }

    override fun getLayoutId(): Int = R.layout.fragment_call_list

    private inner class MyTeamButtonListener : TeamAdapter.OnTeamButtonClickListener {
        override fun onTeamPhone(phone: String) {
            DialogUtils.showCallDialog(this@CallListActivity, phone)
        }

        override fun onTeamCall(item: TeamBean) {
            goToConversation(item)
        }

        override fun onTeamRemove(item: TeamBean) {
            // Stored before the dialog opens because the result arrives later through the remove
            // observer, which has no other way to know which member was meant.
            mItemBean = item
            showRemoveDialog(item)
        }
    }

    override fun onRefresh() {
        getTeamData()
    }

    private fun goToConversation(item: TeamBean) {
        val chatInfo = ChatInfo()
        chatInfo.type = TIMConversationType.C2C
        // The member key becomes the one-to-one conversation id that ChatActivity reads from the
        // "chatInfo" extra.
        chatInfo.id = item.key
        chatInfo.chatName = item.name
        startActivity<ChatActivity>("chatInfo" to chatInfo)
    }

    /**
     * 显示移除dialog
     * @param item TeamBean
     */
    private fun showRemoveDialog(item: TeamBean) {
        DialogUtils.showCommonDialog(this,
                "提示",
                "除名后，该手机号则被注销，是否要除名该员工",
                "取消",
                "除名",
                object : ConfirmDialog.OnClickButtonListener {
                    override fun onClickButtonRight() {
                        // When workerKey is null, nothing is sent and no loading indicator
                        // appears.
                        item.workerKey?.apply {
                            showLoading(null)
                            mTeamViewModel.removeStaff(item.workerKey!!)
                        }
                    }

                    override fun onClickButtonLeft() {
                    }
                })


    }

    /**
     * 获取团队信息
     */
    private fun getTeamData() {
        showLoading(null)
        // The community key saved in preferences selects which team is loaded.
        val community = SPUtils.getInstance().getString("community_key", "")
        mTeamViewModel.getTeamList(community!!)
    }


}
