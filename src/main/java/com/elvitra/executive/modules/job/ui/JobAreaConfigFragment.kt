/*
 * Shows a searchable, pull-to-refresh list of area entries for one `type`, and lets the host
 * switch it into a selection mode for deleting entries. Every load goes through
 * `jobViewModel.postJobSearchArea`, and the single observer pushes each result into
 * `jobAreaAdapter`. Typing, clearing the search box, pulling to refresh and a `JOB_REFRESH` bus
 * event all start that same request. The adapter's `selectData` and `selectIdData` lists are
 * shared state: the edit-mode methods, `getSelectedId` and `onDeleteSuccess` all read or reset
 * them.
 */
package com.elvitra.executive.modules.job.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.elvitra.executive.R
import com.elvitra.executive.modules.job.adapter.JobAreaAdapter
import com.elvitra.executive.modules.job.model.JobViewModel
import com.elvitra.executive.modules.job.model.JobViewModelFactory
import com.elvitra.executive.widget.view.ClearEditText
import com.fennolia.base.global.Constants

class JobAreaConfigFragment : BaseFragment() {

    /**
     * Read from the arguments in `initView`; it is used only to build the search box hint.
     */
    private var name: String? = null
    /**
     * Sent as the second argument of every search request; if the argument is absent, an empty
     * string is sent instead.
     */
    private var type: String? = null
    /**
     * Starts with no rows, and the observer fills it through `setNewData`. Its two selection lists
     * are what the public edit-mode methods read and clear.
     */
    private var jobAreaAdapter = JobAreaAdapter(emptyList())

    /**
     * Created on first use with `JobViewModelFactory` and scoped to this fragment.
     */
    private val jobViewModel: JobViewModel by lazy {
        ViewModelProviders.of(this, JobViewModelFactory()).get(JobViewModel::class.java)
    }

    override fun initView(v: View?, sis: Bundle?) {
        name = arguments?.getString("name")
        type = arguments?.getString("type")

        // A pull-to-refresh empties both selection lists before reloading, so `getSelectedId`
        // returns no ids from the previous list.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_fresh).apply {
            setOnRefreshListener {
                jobAreaAdapter.selectData.clear()
                jobAreaAdapter.selectIdData.clear()
                getListData()
            }
        }
        view!!.findViewById<ClearEditText>(R.id.edit_search).hint = "搜索：$name"
        initRxbus()
        initObserve()
        initListener()

        // The loading indicator is shown only for this first load; the observer hides it when any
        // result arrives.
        showLoading(null)
        getListData()
    }

    private fun initListener() {
        view!!.findViewById<RecyclerView>(R.id.rv_job).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rv_job).adapter = jobAreaAdapter

        // Returns true only for the search key, which consumes that action. The query itself is
        // already sent by the text watcher below.
        view!!.findViewById<ClearEditText>(R.id.edit_search).setOnEditorActionListener { v, actionId, event ->
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        view!!.findViewById<ClearEditText>(R.id.edit_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Sends a request on every text change. When the box becomes empty it sends an empty
            // query, the same request as `getListData`, so the full list comes back.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    jobViewModel.postJobSearchArea(s.toString(), type ?: "")
                } else {
                    jobViewModel.postJobSearchArea("", type ?: "")
                }
            }
        })
        // Tapping the clear control reloads the unfiltered list.
        view!!.findViewById<ClearEditText>(R.id.edit_search).setOnEditorClearListener {
            getListData()
        }
    }


    private fun initObserve() {
        // Every result, even a null one, hides loading and stops the refresh spinner. The
        // adapter's rows are replaced only when the result carries non-null data.
        jobViewModel.postJobSearchAreaResult.observe(this, Observer {
            hideLoading()
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_fresh).isRefreshing = false
            if (it != null && it.getData() != null) {
                jobAreaAdapter.setNewData(it.getData()!!)
            }
        })
    }

    private fun initRxbus() {
        subscription(RxBus.getDefault().toObservable(Event::class.java).subscribe {
            // JOB_REFRESH: area list changed elsewhere, reload
            if (it.code == Constants.JOB_REFRESH) {
                getListData()
                // Turns the spinner on for this reload; the observer turns it off when the result
                // arrives.
                view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_fresh).isRefreshing = true
            }
        })
    }

    /**
     * Every reload sends an empty query for the current type.
     */
    private fun getListData() {
        jobViewModel.postJobSearchArea("", type ?: "")
    }

    /**
     * 切换状态
     */
    fun toEditStatus() {
        jobAreaAdapter.selectData.clear()
        jobAreaAdapter.selectIdData.clear()
        jobAreaAdapter.setEdit(true)
        jobAreaAdapter.notifyDataSetChanged()
    }
    /**
     * Does the same as `toEditStatus`, but turns edit mode off: both selection lists are cleared
     * and every row is redrawn.
     */
    fun closeEditStatus(){
        jobAreaAdapter.selectData.clear()
        jobAreaAdapter.selectIdData.clear()
        jobAreaAdapter.setEdit(false)
        jobAreaAdapter.notifyDataSetChanged()
    }
    /**
     * 获取选中的数据
     */
    fun getSelectedId():List<String>{
        // Returns the adapter's own id list, not a snapshot, so a later clear of the selection
        // also empties what the caller holds.
        return jobAreaAdapter.selectIdData
    }

    /**
     * 删除成功回调
     */
    fun onDeleteSuccess(){
        // Removes the selected items from each group's nested `postAreaVOList`; groups whose list
        // is null are skipped. The selection lists are cleared afterwards.
        jobAreaAdapter.data.forEach {
            it.postAreaVOList?.removeAll(jobAreaAdapter.selectData)
        }
        jobAreaAdapter.selectData.clear()
        jobAreaAdapter.selectIdData.clear()
    }

    override fun getLayoutId(): Int = R.layout.fragment_job_area
}
