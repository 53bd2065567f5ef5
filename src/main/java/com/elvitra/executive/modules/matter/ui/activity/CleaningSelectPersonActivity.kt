/*
 * Loads the subordinate list through MatterViewModel, shows it with check boxes and returns the
 * checked people to the caller. onRefresh asks for the list. The observer in subscribeUI turns
 * each returned person into a new, unchecked UasUserVO, so a refresh drops any selection made so
 * far. confirm() reads the check states back from the adapter's data.
 */
package com.elvitra.executive.modules.matter.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syvara.core.app.base.BaseActivity
import com.elvitra.executive.R
import com.elvitra.executive.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.executive.modules.matter.model.MatterViewModel
import com.elvitra.executive.modules.matter.model.response.PersonVO
import com.elvitra.executive.modules.matter.model.response.UasUserVO
import com.elvitra.executive.modules.matter.ui.adapter.CleaningPersonnelListAdapter
import kotlinx.android.synthetic.main.activity_cleaning_select_person.*

/**
 * 保洁人员选择：列出下属人员（/v1/workcleaner/subordinates），勾选后点“确定”，
 * 以 "userKey" 返回所选人员的 ArrayList<PersonVO> 给 CleaningSubmitActivity。
 */
class CleaningSelectPersonActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    private lateinit var mMatterViewModel: MatterViewModel
    // The adapter's data is the only store of the check states that confirm() reads.
    private val mAdapter = CleaningPersonnelListAdapter()

    override fun getLayoutId(): Int = R.layout.activity_cleaning_select_person

    override fun initView(savedInstanceState: Bundle?) {
        hb_bar.setTitleText("选择人员")
        hb_bar.setRightText("确定")
        hb_bar.setRightClick { confirm() }
        mMatterViewModel = ViewModelProviders.of(this, MatterTagsViewModelFactory()).get(MatterViewModel::class.java)
        srl_bl_list.baseRecyclerView.layoutManager = LinearLayoutManager(this)
        srl_bl_list.baseRecyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(srl_bl_list.baseRecyclerView)
        srl_bl_list.setOnRefreshListener(this)
        subscribeUI()
        onRefresh()
    }

    private fun subscribeUI() {
        mMatterViewModel.personnelListResult.observe(this, Observer {
            srl_bl_list.isRefreshing = false
            // A null result puts the error layout in as the empty view.
            if (it == null) {
                mAdapter.setEmptyView(R.layout.error_view)
                return@Observer
            }
            // 接口返回的人员（Bindle）转成列表项所用的 UasUserVO，勾选状态从未选开始
            mAdapter.setNewData(it.map { b ->
                UasUserVO(false, b.avatarPrimaryKey, b.avatarUrl, b.businessUnitWorkerInfoVO, b.nickname, b.phone,
                    b.positionPrimaryKeys, b.primaryKey, b.registerType, b.userCode, b.userName, b.taskNumber ?: 0)
            })
            // setNewData has already replaced the rows, so an empty answer shows the empty layout
            // instead of the error one.
            if (it.isEmpty()) mAdapter.setEmptyView(R.layout.empty_view)
        })
    }

    override fun onRefresh() {
        srl_bl_list.isRefreshing = true
        // Passes no parameters.
        mMatterViewModel.getPersonnelList(mapOf())
    }

    private fun confirm() {
        val selected = ArrayList<PersonVO>()
        for (item in mAdapter.data) {
            // Checked rows without a primary key are skipped, because PersonVO needs a non-null
            // key. The name is userName, or nickname when userName is null or empty.
            if (item.isCheck && item.primaryKey != null) {
                selected.add(PersonVO(item.primaryKey, if (item.userName.isNullOrEmpty()) item.nickname else item.userName))
            }
        }
        // With nothing selected the screen stays open, so the caller never receives RESULT_OK with
        // an empty list.
        if (selected.isEmpty()) {
            Toast.makeText(this, "请选择人员", Toast.LENGTH_SHORT).show()
            return
        }
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("userKey", selected))
        finish()
    }
}
