/*
 * Shows a pull-to-refresh list of patrol points for one unit and point type, and opens
 * EditPatrolSetActivity to add or change them. A refresh calls ConfigurationViewModel.taskList
 * with the unit key and point type read from the launching intent. The LiveData observer then
 * stops the spinner, toasts any failure message and replaces the adapter's rows. The footer opens
 * the editor without a row and reloads the list when it returns RESULT_OK. Deletions posted on
 * RxBus remove matching rows locally, without a reload.
 */
package com.elvitra.executive.modules.quality.ui.configuration.patrol

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.bus.RxBus
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.TaskListVO
import com.elvitra.executive.modules.quality.adapter.PatrolSetAdapter
import com.elvitra.executive.modules.quality.event.DeletePatrolPointSuccessEvent
import com.elvitra.executive.modules.quality.model.ConfigurationViewModel
import com.elvitra.executive.modules.quality.model.ConfigurationViewModelFactory
import com.elvitra.executive.modules.quality.ui.BaseSmartRecycleViewActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import io.reactivex.functions.Consumer

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class PatrolSetActivity : BaseSmartRecycleViewActivity<TaskListVO.Row>() {

    override fun getTitleText(): String = pageTitle

    override fun getAdapter(): BaseQuickAdapter<TaskListVO.Row, BaseViewHolder> = PatrolSetAdapter()

    override fun initView() {
        subscribeUI()
        baseQuickAdapter.addFooterView(footerView)
        initListener()
    }

    private fun initListener() {
        footerView.setOnClickListener {
            // The request code lets onActivityResult reload the list only when this footer launch
            // comes back.
            startActivityForResult<EditPatrolSetActivity>(
                REQUEST_EDIT_PATROL_CODE,
                "unitKey" to unitKey,
                "title" to pageTitle,
                "configKey" to configKey,
                EXTRA_KEY_POINT_TYPE to pointType
            )
        }

        baseQuickAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // The tapped row is passed as "data". This launch expects no result, so edits made
                // from here do not trigger the reload in onActivityResult.
                val row = baseQuickAdapter.data[position] as TaskListVO.Row?
                startActivity<EditPatrolSetActivity>(
                    "unitKey" to unitKey,
                    "title" to pageTitle,
                    "configKey" to configKey,
                    EXTRA_KEY_POINT_TYPE to pointType,
                    "data" to row
                )
            }
        }
    }

    /**
     * Each extra is read on first use and falls back to an empty string, or to 0 for pointType,
     * when the intent lacks it.
     */
    private val unitKey: String by lazy {
        intent.getStringExtra("unitKey") ?: ""
    }

    private val configKey: String by lazy {
        intent.getStringExtra("configKey") ?: ""
    }

    private val pageTitle: String by lazy {
        intent.getStringExtra("title") ?: ""
    }

    private val pointType: Int by lazy {
        // A missing extra gives 0, which matches none of the POINT_TYPE constants below.
        intent.getIntExtra(EXTRA_KEY_POINT_TYPE, 0)
    }

    private val footerView: View by lazy {
        // The RecyclerView is passed only as the layout parent, with attachToRoot false, so the
        // adapter can add the view itself as a footer.
        LayoutInflater.from(this)
            .inflate(R.layout.footer_patrol_set, findViewById<RecyclerView>(R.id.recyclerView), false)
    }

    private val viewModel: ConfigurationViewModel by lazy {
        // ViewModelProviders scopes the model to this activity, so it outlives configuration
        // changes.
        ViewModelProviders.of(this, ConfigurationViewModelFactory())
            .get(ConfigurationViewModel::class.java)
    }


    private fun subscribeUI() {
        subscription(RxBus.getDefault().toObservable(DeletePatrolPointSuccessEvent::class.java)
            .subscribe(Consumer {
                if (it != null && it.primaryKey != null) {
                    val primaryKey = it.primaryKey
                    // Drop every row whose key matches the deleted point
                    val data = baseQuickAdapter.data
                    // filter first copies the matches into a separate list, so removeAll does not
                    // walk the list it is changing. Every row with that key is dropped, not just
                    // the first.
                    data.removeAll(data.filter { row -> row.primaryKey == primaryKey })
                    baseQuickAdapter.notifyDataSetChanged()
                }
            }))

        viewModel.taskListLiveData.observe(this, Observer {
            // The spinner is stopped before the null check, so it ends on every emission.
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            if (it != null) {
                if (!it.isSuccess) {
                    it.message?.let { message -> showShortToast(message) }
                }

                // The rows are set even when isSuccess is false, so a failed response still
                // replaces the list with whatever rows it carries.
                baseQuickAdapter.setNewData(it.data?.rows)
            }
        })
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Each response replaces the whole list through the observer in subscribeUI.
        viewModel.taskList(unitKey, pointType)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_EDIT_PATROL_CODE && resultCode == Activity.RESULT_OK) {
            // autoRefresh shows the spinner and triggers onRefresh, which reloads the list from
            // the view model.
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }
    }

    companion object {
        const val POINT_TYPE_INSIDE_BUILDING = 1
        const val POINT_TYPE_OUTSIDE_BUILDING = 2
        const val POINT_TYPE_GATE = 3
        const val REQUEST_EDIT_PATROL_CODE = 10001
        const val EXTRA_KEY_POINT_TYPE = "pointType"
    }

}
