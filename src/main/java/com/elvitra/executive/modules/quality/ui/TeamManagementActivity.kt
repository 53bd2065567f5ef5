/*
 * Shows the workers of a post's teams in a pull-to-refresh list, filters them by typed search
 * text, and lets the user open team details, assign consul areas or expel a worker. Every list
 * load goes through TeamManagementViewModel.accessWorkerIndex with the post key from the intent.
 * Its LiveData observer flattens each row's team list into one list, and the first row with access
 * sets the header's add action. Loading state reaches the base activity through
 * loadingViewLiveData, which the factory hands to the view model. Reloads also come from
 * RefreshWorkerListEvent on the RxBus, from a successful return from the web screen, and from a
 * reload deferred until onStart.
 */
package com.elvitra.executive.modules.quality.ui

import android.os.Bundle
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.ICallback
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.AccessWorkerVO
import com.elvitra.executive.data.bean.quality.AreaConsulListVO
import com.elvitra.executive.data.bean.quality.DeleteWorkerParam
import com.elvitra.executive.data.bean.quality.WorkerManager
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.quality.adapter.TeamManagementAdapter
import com.elvitra.executive.modules.quality.event.RefreshWorkerListEvent
import com.elvitra.executive.modules.quality.model.TeamManagementFactory
import com.elvitra.executive.modules.quality.model.TeamManagementViewModel
import com.elvitra.executive.modules.task.model.request.AreaConsulParam
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.pop.CheckBoxConsulAreaListPopImp
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_team_management.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 班组管理
 */
class TeamManagementActivity : BaseActivity() {

    private var emptyView: View? = null

    private var errorView: View? = null

    /**
     * Starts with an empty list; initView sets a fresh ArrayList, and each successful list result
     * replaces it with the data list.
     */
    private val adapter by lazy { TeamManagementAdapter(this, emptyList()) }

    /**
     * Set on every child click before the click is handled; the area pop-up sends it later as
     * consulKey, so it must still name the same user when the pop-up is confirmed.
     */
    private var lastClickUserKey: String? = null

    /**
     * Disposed on every pull refresh, on every list result and in onDestroy.
     */
    private var disposable: Disposable? = null

    /**
     * Set when a refresh event arrives while the lifecycle is below STARTED; onStart runs the
     * pending reload and clears the flag.
     */
    private var deferredUpdate = false

    /**
     * Passed to the factory so the view model can switch the loading view; subscribeUI maps true
     * to showLoading and false to hideLoading.
     */
    private val loadingViewLiveData = MutableLiveData<Boolean>()

    /**
     * Cleared and refilled on each list result; a quick delete removes the matching team from both
     * this list and adapter.data.
     */
    private val data = mutableListOf<WorkerManager.Team>()

    override fun getLayoutId(): Int {
        return R.layout.activity_team_management
    }

    private val teamManagementViewModel by lazy {
        ViewModelProviders.of(this, TeamManagementFactory(loadingViewLiveData))
            .get(TeamManagementViewModel::class.java)
    }

    /**
     * Every request is made through postKey?.let, so a null key sends no request.
     */
    private val postKey: String? by lazy {
        intent.getStringExtra(EXTRA_KEY_POST_KEY)
    }

    private val postName : String by lazy {
        intent.getStringExtra(EXTRA_KEY_POST_NAME) ?: ""
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (postKey.isNullOrEmpty()) {
            finish()
            Toast.makeText(this,"postKey不能为空",Toast.LENGTH_SHORT).show()
        }

        this.header.setRightColor("#000000")

        (recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        (recyclerView.itemAnimator as DefaultItemAnimator).changeDuration = 0
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.run { bindToRecyclerView(recyclerView) }

        // Load more is disabled and onLoadMore is empty, because each request returns the whole
        // list.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        smartRefreshLayout.setEnableLoadMore(false)

        initListener()

        adapter.setNewData(ArrayList())

        subscribeUI()
    }

    override fun initData() {
        // autoRefresh fires onRefresh, which requests the full list with a null search text.
        smartRefreshLayout.autoRefresh()
    }

    private fun initListener() {

        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Every change to non-empty text sends a new filtered request and locks pull refresh
            // so it cannot replace the filtered result. Clearing the text re-enables refresh and
            // reloads the unfiltered list.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    smartRefreshLayout.setEnableRefresh(false)
                    if (smartRefreshLayout.state.isOpening) {
                        smartRefreshLayout.finishRefresh()
                    }
                    postKey?.let { teamManagementViewModel.accessWorkerIndex(s.toString(), it) }
                }else {
                    smartRefreshLayout.setEnableRefresh(true)
                    smartRefreshLayout.autoRefresh()
                }
            }

        })

        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                disposable?.dispose()
                postKey?.let { teamManagementViewModel.accessWorkerIndex(null,it) }
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }
        })

        // The index i is the adapter position; each branch reads its keys from adapter.data at
        // that index.
        adapter.setOnItemChildClickListener { _, view, i ->

            val data = adapter.data[i]
            lastClickUserKey = data.userPrimaryKey

            when (view.id) {
                R.id.cl_container -> {
                    // The request code 1001 equals REQUEST_H5_CODE, so a RESULT_OK return from the
                    // detail page triggers a reload in onActivityResult.
                    startActivityForResult<CommonWebActivity>(1001, "url" to IHttpConstant.H5_BASE_URL + "/teamDetil" + "?teamName=" + adapter.data[i].teamName+  "&teamKey=" + adapter.data[i].teamType +"&workerKey=" + adapter.data[i].workerPrimaryKey)
                }
                R.id.tv_plan_call_down -> {
                    // A null user key is sent as an empty string; the result arrives in
                    // areaConsulListLiveData and opens the area pop-up.
                    teamManagementViewModel.areaConsulList(data.userPrimaryKey ?: "")
                }
                // The result arrives in deleteWorkerLiveData, which may ask the user to pick a
                // contact person.
                R.id.tv_delete -> teamManagementViewModel.deleteWorker(data.teamType.orEmpty(), DeleteWorkerParam().apply {
                    expelUserKey = data.userPrimaryKey
                    expelWorkerKey = data.workerPrimaryKey
                    teamType = data.teamType
                })

            }

        }

    }

    /**
     * The right button opens SelectPersonnelActivity with the team type of the row at position and
     * the delete parameters; the left button only closes the dialog.
     */
    private fun deleteLeader(position: Int,param: DeleteWorkerParam){
        DialogUtils.showCommonDialog(this,"提示","主管人员，请选择对接人", "取消", "选择对接人", object : ConfirmDialog.OnClickButtonListener{
            override fun onClickButtonRight() {
                startActivity<SelectPersonnelActivity>("teamType" to adapter.data[position].teamType.orEmpty(),"data" to param)
            }

            override fun onClickButtonLeft() {

            }

        })
    }


    private fun subscribeUI() {
        loadingViewLiveData.observe(this, Observer {
            if (it) showLoading("") else hideLoading()
        })
        // A quick delete removes the team without a request, matching by Team equality on the
        // event's teamType, workerPrimaryKey and userPrimaryKey. If the adapter holds no such
        // team, the handler falls back to a full reload.
        subscription(RxBus.getDefault().toObservable(RefreshWorkerListEvent::class.java).subscribe {
            if (it.quickDelete) {
                val remove = adapter.data.remove(WorkerManager.Team(it.teamType,it.workerPrimaryKey,it.userPrimaryKey))
                data.remove(WorkerManager.Team(it.teamType,it.workerPrimaryKey,it.userPrimaryKey))
                if (!remove) {
                    smartRefreshLayout.autoRefresh()
                    return@subscribe
                }
                adapter.notifyDataSetChanged()
                return@subscribe
            }
            // Refresh later in onStart when the screen is not visible
            if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED){
                deferredUpdate = true
                return@subscribe
            }
            smartRefreshLayout.autoRefresh()
        })


        teamManagementViewModel.accessWorkerIndexLiveData.observe(this, Observer<BaseResponse<WorkerManager>?> {

            disposable?.dispose()

            // A null response shows the error view and stops the refresh, leaving the current rows
            // in place.
            if (it == null) {
                adapter.setEmptyView(R.layout.error_view)
                smartRefreshLayout.finishRefresh()
                return@Observer
            }

            // A failed response only shows a toast; the list is still cleared and rebuilt from
            // whatever rows it carries.
            if (!it.isSuccess()) it.message?.let { it1 -> showShortToast(it1) }

            data.clear()
            header.setRightText("")
            header.setOnClickListener(null)
            // Only the first row with access true sets the add action. For rows A (false), B
            // (true) and C (true), the header opens the page for team B.
            var addSet = false
            it.data?.rows?.forEach { row ->

                if (row.access == true && !addSet){
                    addSet = true
                    header.setRightText("添加")
                    header.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            this@TeamManagementActivity.startActivityForResult<CommonWebActivity>(1001, "url" to IHttpConstant.H5_BASE_URL + "/team" + "?teamName=" + row.teamName+ "&teamKey=" + row.teamType)
                        }

                    })

                }

                // Each team copies its row's access, teamName and teamType, because the click
                // handlers and the deleteWorker call read those fields from the team itself.
                row.teamList?.forEach { team ->

                    team.access = row.access
                    team.teamName = row.teamName
                    team.teamType = row.teamType

                    data.add(team)

                }


            }

            // The empty view is set only after a non-null response, so an empty result shows it
            // instead of the error view.
            adapter.setEmptyView(R.layout.empty_view)
            adapter.setNewData(data)
            smartRefreshLayout.finishRefresh()

        })


        teamManagementViewModel.deleteWorkerLiveData.observe(this, Observer<BaseResponse<AccessWorkerVO>?> { it ->

            (it?.data?.message?:it?.message)?.let {
                ToastUtils.showToast(MyApplication.context,it)
            }
            it?.data?.let {
                // When extend.isHand is true, the dialog's right button opens
                // SelectPersonnelActivity with the returned param and its team type.
                if (it.extend?.isHand == true) {
                    DialogUtils.showCommonDialog(this,"提示","请选择对接人", "取消", "选择对接人", object : ConfirmDialog.OnClickButtonListener{
                        override fun onClickButtonRight() {
                            startActivity<SelectPersonnelActivity>("teamType" to it.param?.teamType.orEmpty(),"data" to it.param)
                        }

                        override fun onClickButtonLeft() {
                        }

                    })

                }
            }


        })


        teamManagementViewModel.areaConsulListLiveData.observe(this, Observer { list: List<AreaConsulListVO> ->
            showAreaConsulPop(list)

        })

    }

    private fun showAreaConsulPop(data: List<AreaConsulListVO>) {

        // An empty area list shows only a toast, and no pop-up is created.
        if (data.isNotEmpty()) {

            val mCheckBoxAreaListPopImp = CheckBoxConsulAreaListPopImp(this)

            mCheckBoxAreaListPopImp.setDataList(data).showAtLocationBottom(container)

            // Confirming with nothing selected shows a toast and keeps the pop-up open. Otherwise
            // one Area is built per selection; for example, two selected areas send two Area
            // entries for the last clicked user.
            mCheckBoxAreaListPopImp.mOnPositionListener = object : CheckBoxConsulAreaListPopImp.OnPositionListener {
                override fun onConfirm(selectList: List<AreaConsulListVO>) {
                    if (selectList.isEmpty()) {
                        showShortToast("请选择领事片区")
                        return
                    }
                    val param = AreaConsulParam()
                    param.consulKey = lastClickUserKey
                    param.areaList = arrayListOf<AreaConsulParam.Area>().apply {
                        selectList.forEach {
                            add(AreaConsulParam.Area(it.areaKey, it.manageUnitKey))
                        }
                    }
                    teamManagementViewModel.areaConsul(param, object : ICallback<BaseResponse<Any>?> {
                        override fun callback(t: BaseResponse<Any>?) {
                            // The pop-up closes only on success, but the server message is shown
                            // either way.
                            if (t?.isSuccess() == true) mCheckBoxAreaListPopImp.dismiss()
                            t?.message?.let { showShortToast(it) }
                        }
                    })

                }
            }

        } else ToastUtils.showToast(this, "没有领事片区")

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1001 with RESULT_OK reloads, so cancelling the web page keeps the
        // current list.
        if (resultCode == RESULT_OK && REQUEST_H5_CODE == requestCode) {
            smartRefreshLayout.autoRefresh()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs the reload deferred by a refresh event that arrived while the screen was hidden.
        if (deferredUpdate){
            smartRefreshLayout.autoRefresh()
            deferredUpdate = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    companion object {

        /**
         * Callers must supply this extra; without it no list request is ever sent.
         */
        const val EXTRA_KEY_POST_KEY = "postKey"

        const val EXTRA_KEY_POST_NAME = "postName"

        /**
         * Matches the literal 1001 passed to startActivityForResult in both web-page launches.
         */
        private const val REQUEST_H5_CODE = 1001
    }

}
