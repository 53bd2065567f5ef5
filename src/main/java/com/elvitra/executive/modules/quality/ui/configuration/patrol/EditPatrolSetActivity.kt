/*
 * Drives a screen that creates a patrol task, or edits the task passed in as "data", together with
 * its patrol points and shifts. Without "data" it starts with one blank shift row; with it, the
 * existing points and shifts are loaded through the view model and filled in. Saving runs three
 * server calls in a fixed chain: the task, then its points, then its shifts. Each call is started
 * from the LiveData observer of the previous one, and the returned task key is kept in
 * patrolTaskKey and copied into both parameter objects. Points come back from a separate picker
 * screen through onActivityResult.
 */
package com.elvitra.executive.modules.quality.ui.configuration.patrol

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.JsonUtils
import com.google.gson.reflect.TypeToken
import com.elvitra.executive.R
import com.elvitra.executive.data.UrlConstants
import com.elvitra.executive.data.bean.quality.SelectInsideBuildingPointResult
import com.elvitra.executive.data.bean.quality.ShiftCreateParam
import com.elvitra.executive.data.bean.quality.TaskListVO
import com.elvitra.executive.data.bean.quality.configuration.PatrolPointCreateParam
import com.elvitra.executive.factory.EventTrackerFactory
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.quality.adapter.ShiftCreateAdapter
import com.elvitra.executive.modules.quality.event.DeletePatrolPointSuccessEvent
import com.elvitra.executive.modules.quality.model.ConfigurationViewModel
import com.elvitra.executive.modules.quality.model.ConfigurationViewModelFactory
import com.elvitra.executive.modules.quality.ui.configuration.point.PointActivity
import com.elvitra.executive.modules.web.CommonWebActivity

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_edit_patrol_set.*

import org.jetbrains.anko.startActivityForResult

/**
 * 用于编辑巡更设置
 */
class EditPatrolSetActivity:BaseActivity() {

    /**
     * Key of the task on the server. It is filled from the loaded checklist in edit mode or from
     * the task-create response, then sent as primaryKey on a retry, copied into the point and
     * shift parameters, and compared with delete events.
     */
    private var patrolTaskKey: String? = null

    /**
     * 当前步骤
     * 1，任务已创建
     * 2，巡更点位已创建
     */
    private var step: Int = 0

    /**
     * Request codes that let onActivityResult tell which picker returned the selected points.
     */
    companion object {
        private const val REQUEST_CODE_SELECT_OUTSIDE_BUILDING_POINT = 10001
        private const val REQUEST_CODE_SELECT_INSIDE_BUILDING_POINT = 10002
    }

    private val configKey by lazy {
        intent.getStringExtra("configKey") ?: ""
    }

    private val unitKey by lazy {
        intent.getStringExtra("unitKey") ?: ""
    }
    /**
     * A missing extra gives 0, which matches no branch of the when blocks below, so no tracking
     * event is sent and the point picker does nothing.
     */
    private val pointType by lazy {
        intent.getIntExtra("pointType", 0)// pointType相同于taskType，1表示室内巡更点位，2表示室外巡更点位
    }

    /**
     * The safe cast yields null for a missing or differently typed extra, and null selects add
     * mode in initView.
     */
    private val data by lazy {
        intent.getSerializableExtra("data") as? TaskListVO.Row
    }

    private val pageTitle by lazy {
        intent.getStringExtra("title") ?: ""
    }

    /**
     * Inflated with the RecyclerView only for layout parameters and not attached; the adapter adds
     * it as a footer whose click appends a shift row.
     */
    private val footerView by lazy {
        LayoutInflater.from(this).inflate(
            R.layout.footer_add_shift,
            findViewById<RecyclerView>(R.id.recyclerView),
            false
        )
    }
    internal val adapter by lazy {
        ShiftCreateAdapter()
    }
    /**
     * Holds the selected points across picker results. Its pointList is cleared and refilled in
     * place, and is also handed to the outside picker as the current selection.
     */
    private val createPointParam by lazy {
        PatrolPointCreateParam()
    }
    private val shiftCreateParam by lazy {
        ShiftCreateParam()
    }

    /**
     * Created on first access; the requests started below and the observers in subscribeUI share
     * this instance.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(
            this,
            ConfigurationViewModelFactory()
        ).get(ConfigurationViewModel::class.java)
    }

    override fun initView(savedInstanceState: Bundle?) {
        header.setTitleText(pageTitle)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // Edit mode starts its load before subscribeUI registers observers. LiveData hands its
        // latest value to an observer added later, so the response still arrives.
        if (data != null) {
            toEditUI()
        } else {
            toAddUI()
        }
        initListener()
        subscribeUI()
    }

    /**
     * The header's right button starts the save chain, and one blank shift row is shown for the
     * user to fill.
     */
    private fun toAddUI() {
        header.setRightClick {
            toStep1()
        }
        header.setRightText("完成")
        adapter.addFooterView(footerView)
        adapter.setNewData(mutableListOf(ShiftCreateParam.PatrolShiftCreate(true)))
    }

    /**
     * Edit mode shows the bottom bar with delete and finish, puts the cursor after the loaded task
     * name, and requests the task's points and shifts.
     */
    private fun toEditUI() {
        ll_bottom_btn.visibility = View.VISIBLE
        data?.let {
            et_task_name.setText(it.taskName)
            et_task_name.setSelection(et_task_name.text.length)
        }
        tv_delete.setOnClickListener {
            toDelete()
        }

        tv_finish.setOnClickListener {
            toStep1()
        }
        showLoading("")
        viewModel.patrolPointCheckList(data?.primaryKey ?: "")
    }

    private fun subscribeUI() {
        // 删除成功消息
        subscription(
            RxBus.getDefault().toObservable(DeletePatrolPointSuccessEvent::class.java)
                .subscribe(Consumer {
                    // Only the delete of this task closes the screen; events for other keys, or
                    // any that arrive before a key is known, are ignored.
                    if (patrolTaskKey != null && patrolTaskKey == it.primaryKey) {
                        showShortToast("删除成功")
                        finish()
                    }
                })
        )
        // 任务点位
        viewModel.patrolPointCheckListLiveData.observe(this, Observer {
            // A null or failed load closes the screen, since there is nothing to edit.
            hideLoading()
            it ?: kotlin.run {
                finish()
                return@Observer
            }
            if (!it.isSuccess) {
                finish()
                return@Observer
            }
            patrolTaskKey = it.data?.primaryKey
            // A null point list becomes an empty list, so later clear and addAll calls have a list
            // to work on.
            createPointParam.pointList = it.data?.pointList ?: arrayListOf()
            updatePointText()
            shiftCreateParam.taskKey = it.data?.primaryKey
            // The footer is added only after loading, so the add-shift row appears together with
            // the loaded shifts.
            adapter.addFooterView(footerView)
            adapter.setNewData(it.data?.rows)
        })
        // 任务创建（步骤1）
        viewModel.patrolTaskCreateLiveData.observe(this, Observer {
            // Step one of saving. Failure paths hide the loading indicator; the success path
            // leaves it up because step two shows it again.
            if (it == null) {
                hideLoading()
                return@Observer
            }

            if (!it.isSuccess) {
                showShortToast(it.message)
                hideLoading()
                return@Observer
            }

            // A usage event is tracked for point type 1 or 2; any other type tracks nothing.
            if (it.data != null) {
                when (pointType) {
                    1 -> {
                        EventTrackerFactory.getInstance()
                            .trackCustomKVEvent(
                                MyApplication.context,
                                "insidePatrolTaskCreate"
                            )
                    }
                    2 -> {
                        EventTrackerFactory.getInstance()
                            .trackCustomKVEvent(
                                MyApplication.context,
                                "outsidePatrolTaskCreate"
                            )
                    }
                }
            }
            patrolTaskKey = it.data?.key

            // Without a key the points and shifts could not be attached to the task, so the chain
            // stops here.
            if (patrolTaskKey.isNullOrEmpty()) {
                showShortToast("任务key为空")
                hideLoading()
                return@Observer
            }

            // Locks the name once the task exists on the server, then moves on to the points.
            et_task_name.isEnabled = false
            step = 1
            toStep2()
        })
        // 任务创建（步骤2）
        viewModel.patrolPointCreateLiveData.observe(this, Observer {
            // Step two: the shifts are sent only after the points are saved.
            it ?: kotlin.run {
                hideLoading()
                return@Observer
            }
            if (!it.isSuccess) {
                showShortToast(it.message)
                hideLoading()
                return@Observer
            }

            step = 2
            toStep3()
        })
        // 任务创建（步骤3）
        viewModel.patrolShiftCreateLiveData.observe(this, Observer {
            // Step three ends the chain, so it hides the loading indicator on every path.
            hideLoading()
            it ?: kotlin.run {
                return@Observer
            }
            if (!it.isSuccess) {
                showShortToast(it.message)
                return@Observer
            }
            if (it.isSuccess) {
                showShortToast("保存成功")
                // RESULT_OK tells the calling screen that the task was saved.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    /**
     * Sends the same request as saving, with isDelete set to true. The screen closes when a
     * matching DeletePatrolPointSuccessEvent arrives.
     */
    private fun toDelete() {
        val map = mutableMapOf<String, Any?>()
        map["manageUnitKey"] = unitKey
        map["configSchemeKey"] = configKey
        map["taskType"] = pointType
        map["taskName"] = et_task_name.text.toString()
        // Only reachable in edit mode, where data holds the key.
        map["primaryKey"] = data?.primaryKey ?: ""
        map["isDelete"] = true

        showLoading("")
        viewModel.patrolTaskCreate(map)
    }

    /**
     * Validates in order the task name, the points, the shift list, then each shift, and stops
     * with a toast at the first problem.
     */
    private fun toStep1() {
        if (et_task_name.text.isNullOrEmpty()) {
            showShortToast("请输入任务名称")
            return
        }

        if (createPointParam.pointList.isNullOrEmpty()) {
            showShortToast("请选择点位")
            return
        }
        if (adapter.data.isNullOrEmpty()) {
            showShortToast("请创建班次")
            return
        }

        // forEachIndexed is inline, so each return here leaves toStep1 entirely; later shifts are
        // not checked and nothing is sent.
        adapter.data.forEachIndexed { index, patrolShiftCreate ->
            if (patrolShiftCreate.beginTime.isNullOrEmpty()) {
                showShortToast("请选择班次${index + 1}开始时间")
                return
            }
            if (patrolShiftCreate.endTime.isNullOrEmpty()) {
                showShortToast("请选择班次${index + 1}结束时间")
                return
            }
            // A null or non-numeric count is treated as 0 and rejected; for example "3" passes and
            // "" fails.
            if ((patrolShiftCreate.workNumber?.toIntOrNull() ?: 0) < 1) {
                showShortToast("工作人数必须大于0")
                return
            }
            patrolShiftCreate.workNumber = patrolShiftCreate.workNumber ?: "1"
        }
        val map = mutableMapOf<String, Any?>()
        map["manageUnitKey"] = unitKey
        map["configSchemeKey"] = configKey
        map["taskType"] = pointType
        map["taskName"] = et_task_name.text.toString()
        // Edit mode uses the loaded task key. In add mode, a key from an earlier attempt where
        // step one succeeded is reused; otherwise the key is empty.
        map["primaryKey"] = data?.primaryKey ?: patrolTaskKey ?: ""
        map["isDelete"] = false

        showLoading("")
        viewModel.patrolTaskCreate(map)
    }

    /**
     * Both parameter objects get the key from step one before the points are sent.
     */
    private fun toStep2() {
        showLoading("")
        createPointParam.taskKey = patrolTaskKey
        shiftCreateParam.taskKey = patrolTaskKey
        viewModel.patrolPointCreate(createPointParam)
    }

    private fun toStep3() {
        showLoading("")
        shiftCreateParam.taskKey = patrolTaskKey
        // The adapter's own list is sent, so the shifts carry whatever times and counts the rows
        // hold.
        shiftCreateParam.params = adapter.data
        viewModel.patrolShiftCreate(shiftCreateParam)
    }

    private fun initListener() {
        // 添加按钮
        footerView.setOnClickListener {
            adapter.addData(ShiftCreateParam.PatrolShiftCreate(true))
        }

        // 选择巡更点
        ll_patrol_point.setOnClickListener {
            // Type 1 opens a web page for picking indoor points, passing the unit and the current
            // task key in the query. Type 2 opens PointActivity in selection mode with the points
            // already chosen.
            when (pointType) {
                1 -> {
                    // 取余室内有关的点位
                    startActivityForResult<CommonWebActivity>(REQUEST_CODE_SELECT_INSIDE_BUILDING_POINT, "url" to "${UrlConstants.H5_CONFIGURATION_ROOM}?manageUnitKey=$unitKey&selectType=4&submitType=app&title=选择点位&patrolTaskKey=${patrolTaskKey ?: ""}")
                }
                2 -> {
                    // 跳转室外点位列表
                    startActivityForResult<PointActivity>(
                        REQUEST_CODE_SELECT_OUTSIDE_BUILDING_POINT,
                        "unitKey" to unitKey,
                        "configKey" to configKey,
                        "pointType" to pointType,
                        "isSelectPointMode" to true,
                        "selectedPoint" to createPointParam.pointList
                    )
                }
            }
        }

        // The lambda's adapter parameter shadows the field. The time and count callbacks reach the
        // field through this or this@EditPatrolSetActivity, and the row object is changed in
        // place.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val patrolShiftCreate = adapter.data[position] as ShiftCreateParam.PatrolShiftCreate
            when (view.id) {
                R.id.ll_begin_time -> {
                    // 选择开始时间
                    DialogUtils.showSelectDateHHmm(this) { date, _ ->
                        patrolShiftCreate.beginTime = date.time.toString()
                        // Redraws the list so the row shows the time just picked.
                        this.adapter.notifyDataSetChanged()
                    }
                }
                R.id.ll_end_time -> {
                    // 选择结束时间
                    DialogUtils.showSelectDateHHmm(this) { date, _ ->
                        patrolShiftCreate.endTime = date.time.toString()
                        this.adapter.notifyDataSetChanged()
                    }
                }
                R.id.ll_people_num -> {
                    // 选择人数
                    val selectList = mutableListOf<String>()
                    // Offers counts from 1 to 10000. The dialog reports a zero-based index, so
                    // index 0 stores "1" and index 4 stores "5".
                    for (i in 1..10000) {
                        selectList.add(i.toString())
                    }
                    DialogUtils.showSelectData(
                        this,
                        "请选择人数",
                        selectList,
                        object : DialogUtils.DialogListItemClick {
                            override fun clickItem(which: Int) {
                                patrolShiftCreate.workNumber = (which + 1).toString()
                                this@EditPatrolSetActivity.adapter.notifyDataSetChanged()
                            }
                        })

                }
                // Removes the shift row; toStep1 later refuses to save if no rows remain.
                R.id.iv_delete -> {
                    // 删除该班次
                    adapter.remove(position)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves the current selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_SELECT_INSIDE_BUILDING_POINT -> {
                    val jsStr = data?.getStringExtra("data") ?: ""
                    val result = JsonUtils.parseObject<SelectInsideBuildingPointResult?>(jsStr, object : TypeToken<SelectInsideBuildingPointResult>(){}.type)
                    // The new selection replaces the old one; if the result or its data is null,
                    // the selection becomes empty.
                    createPointParam.pointList.clear()
                    createPointParam.pointList.addAll(result?.data ?: arrayListOf())
                    updatePointText()
                }
                REQUEST_CODE_SELECT_OUTSIDE_BUILDING_POINT -> {
                    createPointParam.pointList.clear()
                    // The outside picker returns the chosen points as a string list under "data",
                    // which replaces the previous selection.
                    createPointParam.pointList.addAll(data?.getStringArrayListExtra("data") ?: arrayListOf())
                    updatePointText()
                }
            }
        }
    }

    private fun updatePointText() {
        // An empty selection sets null text; otherwise the count is shown, so 3 points give "3个".
        tv_patrol_point.text = if (createPointParam.pointList.size == 0) null else ("${createPointParam.pointList.size}个")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_patrol_set
    }
}
