/*
 * Shows a pager with one JobAreaConfigFragment per tab loaded from JobViewModel, and lets the user
 * delete selected items across all tabs. initView stores the unit key, wires listeners and
 * observers, then requests the tabs; each non-empty tabs result rebuilds the fragment list and the
 * pager. Deletion collects selected ids from every fragment, sends them through the view model,
 * and on success tells each fragment and leaves edit mode. The fragments list is the shared state
 * that editing, deletion and the pager adapter all read, in the same order as tabs.
 */
package com.elvitra.executive.modules.job.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.SPUtils
import com.elvitra.executive.R
import com.elvitra.executive.manager.EventTrackingManager
import com.elvitra.executive.modules.job.model.JobViewModel
import com.elvitra.executive.modules.job.model.JobViewModelFactory
import com.elvitra.executive.modules.job.model.response.TabsVo
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import kotlinx.android.synthetic.main.activity_job_area_config.*

class JobAreaConfigActivity: BaseActivity() {

    private lateinit var indicatorViewPager: IndicatorViewPager
    private var tabs = mutableListOf<TabsVo>()    // tab集合
    private var projectKey = ""
    private val fragments = mutableListOf<JobAreaConfigFragment>()

    // Created on first access, which happens in initView; the factory supplies how JobViewModel is
    // constructed.
    private val jobViewModel by lazy {
        ViewModelProviders.of(this, JobViewModelFactory())[JobViewModel::class.java]
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_job_area_config
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra becomes the empty string, and that value is also written through SPUtils
        // under the same key.
        intent.getStringExtra("unitKey").also { projectKey = it ?: "" }
        SPUtils.getInstance().putString("unitKey", projectKey)
        setupListener()
        initObserve()
        jobViewModel.postJobTabs()
    }

    private fun initObserve() {
        // tabs返回
        jobViewModel.postJobTabsResult.observe(this, Observer {
            // A null result or empty data leaves the current tabs and pager untouched.
            if (it != null && !it.data.isNullOrEmpty()) {
                tabs.clear()
                // The check above ensures data is non-null here.
                tabs.addAll(it.data!!)
                initViewPager()
            }
        })
        // 删除岗位区域返回
        jobViewModel.postJobDeleteAreaResult.observe(this, Observer {
            // Loading is hidden for every result; on failure nothing else changes and edit mode
            // stays on.
            hideLoading()
            if (it != null && it.isSuccess) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                notifyDeleteSuccessToFragment()
                closeEditStatus()
            }
        })
    }

    private fun setupListener() {
        // 右边按钮点击事件
        header.setRightClick {
            toEditStatus()
        }
        // 删除
        tv_delete.setOnClickListener {
            DialogUtils.showCommonDialog(this, "", "确认删除？", "取消", "删除", object : ConfirmDialog.OnClickButtonListener{
                // Cancelling has no action of its own.
                override fun onClickButtonLeft() {

                }

                override fun onClickButtonRight() {
                    // With an empty selection the request is never sent; loading is hidden again
                    // and the user is prompted to select items.
                    showLoading(null)
                    val ids = getAllSelectedId()
                    if (ids.isEmpty()) {
                        hideLoading()
                        Toast.makeText(this@JobAreaConfigActivity, "请选择删除项", Toast.LENGTH_SHORT).show()
                    } else {
                        showLoading(null)
                        jobViewModel.postJobDeleteArea(ids)
                    }
                }

            })
        }
        // 取消删除
        tv_cancel.setOnClickListener {
            closeEditStatus()
        }
    }

    /**
     * 切换到编辑状态
     */
    private fun toEditStatus() {
        // Clearing the right text while editing, and restoring it in closeEditStatus, keeps the
        // two methods mirror images.
        header.setRightText("")
        for (fragment in fragments) {
            fragment.toEditStatus()
        }
        ll_btm_delete.visibility = View.VISIBLE
    }

    /**
     * 关闭编辑状态
     */
    private fun closeEditStatus() {
        header.setRightText("编辑")
        for (fragment in fragments) {
            fragment.closeEditStatus()
        }
        ll_btm_delete.visibility = View.GONE
    }

    // Ids are concatenated in fragment order; duplicates are kept and the list is empty when there
    // are no fragments.
    internal fun getAllSelectedId(): MutableList<String> {
        val ids = mutableListOf<String>()
        for (fragment in fragments) {
            ids.addAll(fragment.getSelectedId())
        }
        return ids
    }

    private fun notifyDeleteSuccessToFragment() {
        for (fragment in fragments) {
            fragment.onDeleteSuccess()
        }
    }

    /**
     * 初始化ViewPager
     */
    private fun initViewPager() {
        // Cleared so that a repeated tabs result replaces the fragments instead of appending to
        // them.
        fragments.clear()
        // A limit equal to the tab count keeps every page retained when off screen.
        viewPager.offscreenPageLimit = tabs.size
        for (i in tabs.indices) {
            // A fragment already held by the manager is reused when its "type" matches the tab key
            // and no earlier tab claimed it; for two tabs with the same key, the second gets a new
            // fragment rather than sharing the first.
            val f = supportFragmentManager.fragments
                .filterIsInstance<JobAreaConfigFragment>()
                .firstOrNull { it.arguments?.getString("type") == tabs[i].primaryKey && it !in fragments }
                ?: JobAreaConfigFragment()
            // A fragment restored by the fragment manager keeps its arguments; a newly constructed
            // one has none, so the bundle with the tab's key and name is built only then.
            var b = f.arguments
            if (b == null) {
                b = Bundle()
                b.putString("type", tabs[i].primaryKey)
                b.putString("name", tabs[i].lineName)
            }
            f.arguments = b
            fragments.add(f)
        }

        // Built only after the fragments list is complete, so the adapter count matches the tabs.
        indicatorViewPager = IndicatorViewPager(tab_layout, viewPager)
        // Tab text size changes between the two dimens as the selection moves.
        tab_layout.setOnTransitionListener(
            OnTransitionTextListener().setSizeId(
                tab_layout.context,
                R.dimen.sp_17,
                R.dimen.sp_15
            )
        )
        indicatorViewPager.setIndicatorScrollBar(
            DrawableBar(
                tab_layout.context,
                R.drawable.indicator_task_blue
            )
        )
        indicatorViewPager.setAdapter(object :
            IndicatorViewPager.IndicatorFragmentPagerAdapter(this@JobAreaConfigActivity.supportFragmentManager) {

            override fun getCount(): Int {
                // Read from the list on each call, so it follows the latest rebuild.
                return fragments.size
            }

            override fun getViewForTab(
                position: Int,
                convertView: View?,
                container: ViewGroup
            ): View {
                // A recycled tab view is reused; the inflated layout's root must be a TextView or
                // the cast below throws.
                val view = convertView
                    ?: LayoutInflater.from(container.context)
                        .inflate(R.layout.tab_task_blue, container, false)
                val textView = view as TextView
                textView.text = tabs[position].lineName
                return view
            }

            override fun getFragmentForPage(position: Int): Fragment {
                return fragments[position]
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Reported on every stop, using the visit duration held by the base activity.
        EventTrackingManager.pageVisitEvent(
            "id_post_configuration",
            "项目配置-岗位区域配置",
            visitDurationTime
        )
    }

}
