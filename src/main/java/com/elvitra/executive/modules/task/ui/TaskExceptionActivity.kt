/*
 * Shows a task's exception details on a Baidu map screen and lets the user reject it or approve it
 * with a points amount. initView reads the "from" and "key" intent extras and chooses read-only or
 * editable mode. It then registers both ViewModel observers before asking TaskViewModel for the
 * data by key. The taskErrorResult observer fills the labels, draws the parsed trail and wires the
 * two buttons. Each button sends an AreaChangeParam through postTaskApproval, and the
 * taskApprovalResult observer handles the reply.
 */
package com.elvitra.executive.modules.task.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.DateUtils
import com.elvitra.executive.R
import com.elvitra.executive.base.BaseBaiDuMapActivity
import com.elvitra.executive.modules.matter.ui.activity.MatterRecordActivity
import com.elvitra.executive.modules.task.model.TaskViewModel
import com.elvitra.executive.modules.task.model.TaskViewModelFactory
import com.elvitra.executive.modules.task.model.request.AreaChangeParam
import com.elvitra.executive.modules.task.model.response.TaskErrorVO
import kotlinx.android.synthetic.main.activity_task_exception.*
import org.jetbrains.anko.startActivity

class TaskExceptionActivity : BaseBaiDuMapActivity() {

    private lateinit var mTaskViewModel: TaskViewModel

    /**
     * Filled from vo.lookPropertyTaskIds and passed to MatterRecordActivity under the extra name
     * "listString".
     */
    private var idList: ArrayList<String>? = null

    private var from = ""
    private var key = ""
    /**
     * Read lazily, on the first button click, and sent with every approval request.
     */
    private val formKey: String by lazy {
        intent.getStringExtra("formKey") ?: ""
    }
    /**
     * Holds the trail points parsed from vo.trailList; it is cleared only when a non-empty trail
     * arrives.
     */
    private val track = ArrayList<LatLng>()

    override fun getMap(): TextureMapView = mapView

    override fun getLayoutId(): Int = R.layout.activity_task_exception


    override fun isMyLocation(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        from = intent.getStringExtra("from") ?: ""
        key = intent.getStringExtra("key") ?: ""

        mTaskViewModel = ViewModelProviders.of(this, TaskViewModelFactory()).get(
                TaskViewModel::class.java
        )
        // In "AlreadyTask" or "haveSend" mode the bottom bar is hidden and the points field is
        // locked with its hint removed; any other value, including a missing extra, is editable.
        if (from == "AlreadyTask" || from == "haveSend") {
            ll_bottom.visibility = View.GONE
            et_points_user_value.isEnabled = false
            et_points_user_value.hint = ""
        } else {
            ll_bottom.visibility = View.VISIBLE
        }

        // The observers are registered before the request is made, so the loading dialog shown by
        // getTaskErrorDate is hidden by the taskErrorResult observer.
        subscribeUI()
        getTaskErrorDate()

    }

    private fun subscribeUI() {
        mTaskViewModel.taskErrorResult.observe(this, Observer<TaskErrorVO> { vo ->
            hideLoading()
            // A null result closes the screen instead of showing empty fields.
            if (vo == null) {
                finish()
            } else {
                tv_task_name.text = vo.title
                // startTime and endTime are asserted non-null, so a result missing either one
                // throws here.
                tv_task_date.text = "${DateUtils.longTime2Time(vo.startTime!!)}-${DateUtils.longTime2Time(vo.endTime!!)}"
                tv_task_person.text = vo.communityManagerName
                idList = vo.lookPropertyTaskIds
                tv_exception_num.text = "${vo.workOrderNum}条"
                // The record list can be opened only when workOrderNum is above zero; otherwise
                // the row has no click action and its arrow is hidden.
                if (vo.workOrderNum > 0) {
                    img_next.visibility = View.VISIBLE
                    ll_matter_record.setOnClickListener {
                        startActivity<MatterRecordActivity>("listString" to idList)
                    }
                } else {
                    img_next.visibility = View.GONE
                }
                vo.executeStartTime?.let {
                    tv_start_time.text = DateUtils.longTime2Time(it)
                }
                vo.executeEndTime?.let {
                    tv_end_time.text = DateUtils.longTime2Time(it)
                }

                // A flag label is shown only when its text is non-null and non-empty; otherwise it
                // is hidden.
                vo.executeStartFlag?.let {
                    if (it.isNotEmpty()) {
                        tv_execute_start.text = vo.executeStartFlag
                        tv_execute_start.visibility = View.VISIBLE
                    } else {
                        tv_execute_start.visibility = View.GONE
                    }
                } ?: run {
                    tv_execute_start.visibility = View.GONE
                }

                vo.executeEndFlag?.let {
                    if (it.isNotEmpty()) {
                        tv_execute_end.text = vo.executeEndFlag
                        tv_execute_end.visibility = View.VISIBLE
                    } else {
                        tv_execute_end.visibility = View.GONE
                    }
                } ?: run {
                    tv_execute_end.visibility = View.GONE
                }

                tv_points_value.text = vo.pointsValue
                // Only "AlreadyTask" pre-fills the points field, with "0" when pointsUserValue is
                // null or empty; "haveSend" leaves it blank.
                if (from == "AlreadyTask") {
                    et_points_user_value.setText(if (vo.pointsUserValue.isNullOrEmpty()) "0" else vo.pointsUserValue)
                }

                //轨迹
                val listTrail: List<String>? = vo.trailList
                // An entry is either "lat,lng" pairs joined by ';' or one pair. For example
                // "30.1,120.2;30.3,120.4" adds two points. Pairs whose parts do not parse as
                // numbers are skipped.
                if (listTrail?.isNotEmpty() == true) {
                    track.clear()
                    for (str in listTrail) {
                        if (str.contains(";")) {
                            val strList = str.split(";")
                            for (st in strList) {
                                if (st.contains(",")) {
                                    val list: List<String> = st.split(",")
                                    val lat = list[0].toDoubleOrNull() ?: continue
                                    val lng = list[1].toDoubleOrNull() ?: continue
                                    track.add(LatLng(lat, lng))
                                }
                            }
                        } else {
                            try {
                                if (str.contains(",")) {
                                    val list: List<String> = str.split(",")
                                    track.add(LatLng(list[0].toDouble(), list[1].toDouble()))
                                }
                            } catch (e: Exception) {

                            }
                        }
                    }
                    if (track.isNotEmpty()) {
                        // The map is moved to the first parsed point.
                        moveToLocation(track[0].latitude, track[0].longitude)
                    }
                }
                // A polyline is drawn only when there are at least two points.
                if (track.size > 1) {
                    addPloyLine(track)
                }
                // Reject sends approval flag false and no points value.
                btn_left.setOnClickListener {
                    showLoading("提交中...")
                    mTaskViewModel.postTaskApproval(
                            AreaChangeParam(key, formKey, false, "")
                    )
                }

                btn_right.setOnClickListener {
                    // Checks run in order: the field is not empty, it parses as an Int, then the
                    // value is not above the task points. For example, with pointsValue "50", an
                    // input of "60" shows a toast and nothing is sent.
                    if (et_points_user_value.text.toString().isEmpty()) {
                        showShortToast("请输入实际发放积分")
                        return@setOnClickListener
                    }
                    if (et_points_user_value.text.toString().toIntOrNull() == null) {
                        showShortToast("请输入正确的数字")
                        return@setOnClickListener
                    }
                    // Rewrites the field in normal form, for example "007" becomes "7", before it
                    // is compared and sent.
                    et_points_user_value.setText(et_points_user_value.text.toString().toInt().toString())
                    // If pointsValue does not parse as an Int, no upper limit is checked.
                    vo.pointsValue?.toIntOrNull()?.let {
                        if (et_points_user_value.text.toString().toInt() > it) {
                            showShortToast("实际发放积分不能大于任务积分")
                            return@setOnClickListener
                        }
                    }
                    showLoading("提交中...")

                    mTaskViewModel.postTaskApproval(
                            AreaChangeParam(key, formKey, true, "", et_points_user_value.text.toString().toIntOrNull())
                    )
                }

            }
        })
        mTaskViewModel.taskApprovalResult.observe(this, Observer<BaseResponse<Any>> { response ->
            hideLoading()
            // A null response only hides the loading dialog.
            response ?: run {
                return@Observer
            }
            if (response.isSuccess) {
                // On success, posts Event("", 3) on RxBus, returns RESULT_OK and closes the
                // screen.
                RxBus.getDefault().post(Event("", 3))
                setResult(Activity.RESULT_OK)
                finish()
            }
            // Any non-empty server message is shown whether or not the call succeeded.
            if(response.message.isNullOrEmpty().not()){
                Toast.makeText(this,response.message,Toast.LENGTH_SHORT).show()
            }

        })
    }



    /**
     * 获取故障异常信息
     */
    private fun getTaskErrorDate() {
        // The dialog stays up until the taskErrorResult observer receives a result.
        showLoading("加载中...")
        mTaskViewModel.getTaskError(key)
    }

    override fun location(latitude: String, longitude: String, lastLatLng: LatLng?) {
    }

}
