/*
 * Runs a clock-in screen that records when an employee starts and ends a shift, checking their
 * location against allowed areas. It loads the latest punch record first; the first successful
 * record load requests the list of punch ranges, and only a successful range load marks the screen
 * as initialized and shows its content. A Baidu location client and the range observer both write
 * the shared coordinates, `punchRangeList` and `currenPunchRange`, which gate clocking in. Tapping
 * the punch button either runs the on-duty chain (position list, then shift list, then `onDuty`)
 * or the off-duty call. Each successful punch reloads the record, and the record's state starts or
 * stops `TaskTrackService`. A background `HandlerThread` updates the on-screen clock every second.
 */
package com.elvitra.executive.modules.punch

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.bertsir.zbar.Qr.ScanResult
import cn.bertsir.zbar.QrManager
import com.baidu.geofence.model.DPoint
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.SpatialRelationUtil
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.FastClickUtils
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.punch.GetPunchRecordVO
import com.elvitra.executive.data.bean.punch.OnDutyParam
import com.elvitra.executive.data.bean.punch.PunchPositionVO
import com.elvitra.executive.data.bean.punch.PunchRangeVO
import com.elvitra.executive.data.bean.punch.PunchWorkShiftVO
import com.elvitra.executive.modules.login.model.bean.JobBean
import com.elvitra.executive.modules.login.model.bean.RegisterTypeVO
import com.elvitra.executive.modules.task.model.TaskViewModel
import com.elvitra.executive.modules.task.model.TaskViewModelFactory
import com.elvitra.executive.modules.task.model.request.AfterWorker
import com.elvitra.executive.modules.task.model.response.TaskPointVO
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.pop.WorkListPop
import com.elvitra.executive.service.TaskTrackService
import com.elvitra.executive.util.StringSplitUtils
import com.elvitra.master.data.bean.punch.AfterWorkVO
import com.elvitra.master.data.bean.punch.OnDutyVO
import kotlinx.android.synthetic.main.fragment_clock_in.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startService
import java.text.SimpleDateFormat
import java.util.HashMap

/**
 * Implements the scan callback so `QrManager` results started from the header button arrive in
 * `onScanSuccess`.
 */
class ClockInFragment : BaseFragment(), QrManager.OnScanResultCallback {
    private lateinit var currentTimeHandlerThread: HandlerThread
    /**
     * Built lazily with `TaskViewModelFactory` and scoped to this fragment, so every observer
     * below shares one instance and its LiveData.
     */
    internal val mTaskViewModel: TaskViewModel by lazy {
        ViewModelProviders.of(
            this,
            TaskViewModelFactory()
        )[TaskViewModel::class.java]
    }

    /**
     * The timer formats the time inside `runOnUiThread`, so this formatter is only used on the
     * main thread.
     */
    val simpleDateFormat = SimpleDateFormat("HH:mm:ss")
    val onDutySimpleDateFormat = SimpleDateFormat("HH:mm")
    var currentTimeHandler: Handler? = null
    var mTimeRunnable: Runnable? = null
    var currentPunchRecordVO: GetPunchRecordVO? = null
    var currenPunchPosition: PunchPositionVO? = null
    var currenPunchWorkShift: PunchWorkShiftVO? = null
    var currenPunchRange: PunchRangeVO? = null
    private var currentRegisterTypeVO: RegisterTypeVO? = null
    private var punchRangeList: List<PunchRangeVO>? = null
    private var projectKey: String? = null
    /**
     * Set only by a successful range load, so errors before then show the error view or close the
     * fragment, and later errors only show a toast.
     */
    private var isInitializedRecordAndRange = false// 打卡记录和打卡范围是否已加载过
    /**
     * -1.0 means no location fix yet; the range observer treats a non-positive coordinate as no
     * fix.
     */
    var currenLatitude = -1.0
    var currenLongitude = -1.0
    val locationClient: LocationClient by lazy {
        LocationClient(context)
    }
    private var locationListener: BDAbstractLocationListener? = null
    override fun getLayoutId(): Int = R.layout.fragment_clock_in
    /**
     * Observers are registered before `getPunchRecord`, and the loading view stays until the range
     * list arrives.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        multipleStatusView = multiple_status_view
        multipleStatusView.showLoading()
        showCurrentTimeCount()
        initListener()
        intLocation()
        observeGetPunchRecord()
        observerPunchRangeList()
        observeOnDuty()
        observeAfterWork()
        mTaskViewModel.getPunchRecord()

    }

    // 下班打卡结果
    private fun observeAfterWork() {
        // Off-duty result: a failed response only shows a toast; a successful one with
        // `data.success` true stops tracking, posts a bus event and reloads the record so the
        // screen switches back to clock-in.
        mTaskViewModel.afterWorkData.observe(this, Observer<BaseResponse<AfterWorkVO>> {
            hideLoading()
            if (it == null) return@Observer
            if (!it.isSuccess) {
                it.message?.let { showToast(it) }
                return@Observer
            }
            if (it?.data?.success == true) {
                stopTrackService()
                showToast("下岗成功")
                RxBus.getDefault().post(Event("", 3))
                mTaskViewModel.getPunchRecord()
            } else {
                // `data.message` is applied after the response message, so it wins; with message
                // "A" and data message "B" the toast shows "B".
                var showText: String? = null
                it.message?.let {
                    showText = it
                }
                it?.data?.message?.let {
                    showText = it
                }
                showText?.let {
                    ToastUtils.showToast(activity, it)
                }
            }

        })

    }

    private fun observeOnDuty() {
        mTaskViewModel.onDutyLiveData.observe(this, Observer<BaseResponse<OnDutyVO>> {
            hideLoading()
            if (it == null) return@Observer
            // Only an explicit `false` counts as a failure, so a null `data.success` still goes on
            // to post the event and reload the record.
            if (!it.isSuccess || it?.data?.success == false) {
                it.message?.let { showToast(it) }
                return@Observer
            }
            it?.data?.message?.let { showToast(it) }
            RxBus.getDefault().post(Event("", 3))
            mTaskViewModel.getPunchRecord()

        })
    }

    private fun initListener() {
        multipleStatusView.setOnRetryClickListener {
            multipleStatusView.showLoading()
            mTaskViewModel.getPunchRecord()
        }
        ll_punch_the_clock.setOnClickListener {
            // No record yet, or a record in its clock-in state, starts the on-duty chain; this
            // needs a range found from the location, otherwise only a toast is shown.
            if (currentPunchRecordVO == null || currentPunchRecordVO?.isGoToWorkStatus() == true) {
                if (currenPunchRange != null) {
                    showLoading("")
                    // The range's `targetKey` selects the position list; its result arrives in the
                    // `punchPositionListResult` observer.
                    currenPunchRange?.targetKey?.let { mTaskViewModel.getWorkPostList(it) }
                } else {
                    Toast.makeText(requireActivity(), "未进入打卡范围", Toast.LENGTH_SHORT).show()
                }
            } else {
                // A null `endTime` counts as 0, so the punch goes straight through; with an end of
                // 18:00 and a tap at 17:30 the confirm dialog is shown first.
                if (System.currentTimeMillis() < (currentPunchRecordVO?.endTime ?: 0L)) {
                    DialogUtils.showCommonDialog(
                        activity, "", "还没到下班时间，是否确认现在打卡？",
                        R.string.text_cancel, R.string.text_confirm, object : ConfirmDialog.OnClickButtonListener {
                            override fun onClickButtonLeft() {

                            }

                            override fun onClickButtonRight() {
                                afterWork()

                            }
                        }
                    )

                } else
                    afterWork()

            }

        }


    }

    // 打卡记录
    private fun observeGetPunchRecord() {
        // Before initialization, a null response shows the error view and a failed one closes the
        // fragment. Each success before then requests the range list again, because the flag is
        // only set by the range observer.
        mTaskViewModel.getPunchRecordResult.observe(this, Observer<BaseResponse<List<GetPunchRecordVO>>> {
            if (it == null) {
                if (!isInitializedRecordAndRange)
                    multipleStatusView.showError()
                return@Observer
            }
            if (!it.isSuccess) {
                it.message?.let { showToast(it) }
                if (!isInitializedRecordAndRange)
                    finishFragment()
                return@Observer
            }
            if (!isInitializedRecordAndRange)
                mTaskViewModel.getPunchRangeList()
            showTitleRight()
            // An empty list resets the labels to the not-punched state and leaves
            // `currentPunchRecordVO` as it was.
            if (it.data.isNullOrEmpty()) {
                initStatus()
                return@Observer

            }

            // Only the first record in the list drives the screen.
            currentPunchRecordVO = it.data[0]
            currentPunchRecordVO?.apply {
                tv_on_work_status.visibility = if (late == true) View.VISIBLE else View.GONE
                tv_off_work_status.visibility = if (leaveEarly == true) View.VISIBLE else View.GONE
                // A null or zero time shows only the bare label, with no clock time after it.
                tv_on_work_time.text = if (beginTime != null && beginTime != 0L) {
                    "上班${onDutySimpleDateFormat.format(beginTime)}"
                } else "上班"
                tv_off_work_time.text = if (endTime != null && endTime != 0L) {
                    "下班${onDutySimpleDateFormat.format(endTime)}"
                } else "下班"
                tv_go_to_work_time.text = if (toWorkTime != null && toWorkTime != 0L) {
                    setDrawableLeft(tv_go_to_work_time, R.drawable.ic_blue_check_mark, R.dimen.dp_6)
                    "${onDutySimpleDateFormat.format(toWorkTime)}已打卡"
                } else {
                    clearDrawableLeft(tv_go_to_work_time)
                    "未打卡"
                }
                tv_go_off_work_time.text = if (offWorkTime != null && offWorkTime != 0L) {
                    setDrawableLeft(tv_go_off_work_time, R.drawable.ic_blue_check_mark, R.dimen.dp_6)
                    "${onDutySimpleDateFormat.format(offWorkTime)}已打卡"
                } else {
                    clearDrawableLeft(tv_go_off_work_time)
                    "未打卡"
                }
                // The record's state picks the button label and turns tracking on or off; the
                // range label is only visible while clocking in.
                if (isGoToWorkStatus()) {
                    goToWorkStatus(this)
                    tv_clock_range.visibility = View.VISIBLE
                } else {
                    goOffWorkStatus(this)
                    tv_clock_range.visibility = View.INVISIBLE
                }
            }

        })
        // 打卡岗位
        mTaskViewModel.punchPositionListResult.observe(this, Observer {
            // Step two of the on-duty chain: one position is taken automatically and goes straight
            // to the shift list; several positions open a picker first.
            hideLoading()
            if (it == null || it.data.isNullOrEmpty()) {
                Toast.makeText(requireActivity(), "没有可选班次！", Toast.LENGTH_SHORT).show()
                return@Observer
            }
            if (it.data.size == 1) {
                currenPunchPosition = it.data[0]
                currenPunchRange?.targetKey?.let { targetKey -> showLoading("");mTaskViewModel.getWorkShiftList(it.data[0].managerType, targetKey) }

            } else {
                val list = mutableListOf<JobBean>()
                it.data.forEach {
                    list.add(JobBean(it.managerType, it.positionName, false))
                }
                val workListPop = activity?.let { WorkListPop(it) }
                workListPop?.setDataList(list, "请选择打卡岗位")
                    ?.showAtLocationCenter(ll_punch_the_clock)
                workListPop?.mOnPositionListener = object : WorkListPop.OnPositionListener {
                    override fun onConfirm(key: String, position: Int) {
                        // The picker's index points back into this response's list, which the
                        // listener keeps hold of.
                        currenPunchPosition = it.data[position]
                        showLoading("")
                        currenPunchRange?.targetKey?.let { t ->
                            mTaskViewModel.getWorkShiftList(key, t)
                        }
                    }
                }
            }
        })
        // 打卡班次
        mTaskViewModel.punchWorkShiftListResult.observe(this, Observer {
            hideLoading()
            if (it == null || it.data.isNullOrEmpty()) {
                Toast.makeText(requireActivity(), "没有可选班次！", Toast.LENGTH_SHORT).show()

                return@Observer
            }

            val list = mutableListOf<JobBean>()
            it.data.forEach {
                // Each row label is the shift name, three spaces, then the start and end time; a
                // shift "A" from 08:00 to 17:00 shows as "A   08:00-17:00".
                list.add(JobBean(it.groupType, "${it.flightName}   ${onDutySimpleDateFormat.format(it.beginTime)}-${onDutySimpleDateFormat.format(it.endTime)}", false))
            }

            val workListPop = activity?.let { WorkListPop(it) }
            workListPop?.setDataList(list, "请选择打卡班次")
                ?.showAtLocationCenter(ll_punch_the_clock)
            workListPop?.mOnPositionListener = object : WorkListPop.OnPositionListener {
                override fun onConfirm(key: String, position: Int) {
                    showLoading("");currenPunchWorkShift = it.data[position]
                    // Each `!!` needs the range, the chosen position's `groupPosition` and the
                    // shift and range keys to be set, or a NullPointerException is thrown. Without
                    // a location fix the coordinates are sent as "-1.0".
                    mTaskViewModel.onDuty(OnDutyParam(currenPunchRange?.targetKey!!, currenPunchPosition?.groupPosition!!, currenLatitude.toString(), currenLongitude.toString(), currenPunchWorkShift?.primaryKey!!, currenPunchRange?.primaryKey!!, 1, currenPunchWorkShift?.endTime.toString(), currenPunchWorkShift?.beginTime.toString(), currenPunchWorkShift?.applicablePersonnel.toString()))
                }
            }


        })
    }

    private fun observerPunchRangeList() {
        // The first success marks the screen as initialized and shows its content, even when the
        // list is empty.
        mTaskViewModel.punchRangeListResult.observe(this, Observer {
            hideLoading()
            if (it == null) {
                if (!isInitializedRecordAndRange)
                    multipleStatusView.showError()
                return@Observer
            }
            if (!it.isSuccess) {
                it.message?.let { showToast(it) }
                if (!isInitializedRecordAndRange)
                    finishFragment()
                return@Observer
            }
            if (!isInitializedRecordAndRange){
                isInitializedRecordAndRange = true;multipleStatusView.showContent()
            }
            if (it.data.isNullOrEmpty()) {
                tv_clock_range.text = "没有获取到打卡范围数据"
                clearDrawableLeft(tv_clock_range)
                return@Observer
            }
            punchRangeList = it.data
            // With no valid fix and no range chosen yet, the label shows "not in range". Otherwise
            // every range is checked, each containing circle replaces `currenPunchRange`, so the
            // last match wins; with no match the label stays as it was.
            if ((!(currenLatitude > 0 && currenLongitude > 0) || punchRangeList.isNullOrEmpty()) && currenPunchRange == null) {
                tv_clock_range.text = "未进入打卡范围"
                clearDrawableLeft(tv_clock_range)
            } else {
                punchRangeList?.forEach {
                    // A range counts as entered when the current point lies within
                    // `effectiveRange` of the range's centre.
                    if (SpatialRelationUtil.isCircleContainsPoint(
                            LatLng(
                                it.latitude,
                                it.longitude
                            ), it.effectiveRange, LatLng(currenLatitude, currenLongitude)
                        )
                    ) {
                        currenPunchRange = it
                        tv_clock_range.text = "已进入打卡范围：${currenPunchRange?.entityName}"
                        setDrawableLeft(tv_clock_range, R.drawable.ic_green_check_mark, R.dimen.dp_6)
                    }
                }
            }
        })
    }

    // 下班打卡
    fun afterWork() {
        showLoading("")
        // `AfterWorker` takes longitude before latitude, the reverse of `OnDutyParam`; the result
        // arrives in `observeAfterWork`.
        mTaskViewModel.afterWork(AfterWorker(currenLongitude.toString(), currenLatitude.toString(), "0"))
    }

    /**
     * Used when the server returns no record, so the screen shows the clock-in state with nothing
     * punched.
     */
    private fun initStatus() {
        tv_go_to_work_time.text = "未打卡"
        tv_go_off_work_time.text = "未打卡"
        tv_status_txt.text = "上班打卡"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The timer thread's lifetime is tied to the view.
        currentTimeHandlerThread.quit()
        // Unregistering stops location callbacks from writing to views that no longer exist.
        locationListener?.let { locationClient.unRegisterLocationListener(it) }
        locationListener = null
    }

    override fun onDestroy() {
        // Stops the clock loop and location updates; the client itself lives as long as the
        // fragment.
        super.onDestroy();stopTimeCount();locationClient.stop()
    }

    /**
     * 每秒刷新当前时间
     */
    private fun showCurrentTimeCount() {
        tv_current_time.text = simpleDateFormat.format(System.currentTimeMillis())
        initCurrentTimeHandler()
        // The runnable is created once and reposts itself every 1000 ms on the handler thread. The
        // text update runs on the main thread, and only while the view still has the clock
        // TextView.
        if (null == mTimeRunnable)
            mTimeRunnable = object : Runnable {
                override fun run() {
                    if (view?.findViewById<TextView>(R.id.tv_current_time) != null)
                        activity?.runOnUiThread(Runnable {
                            view?.findViewById<TextView?>(R.id.tv_current_time)?.text =
                                simpleDateFormat.format(System.currentTimeMillis())
                        })

                    // Rescheduling goes through `mTimeRunnable`, so setting it to null in
                    // `stopTimeCount` ends the loop after the current tick.
                    mTimeRunnable?.let { currentTimeHandler?.postDelayed(it, 1000) }
                }
            }
        mTimeRunnable?.let { currentTimeHandler?.postDelayed(it, 1000) }
    }

    private fun initCurrentTimeHandler() {
        // A new thread and handler are created on each call, and `currentTimeHandler` is replaced.
        currentTimeHandlerThread = HandlerThread("ClockInFragment-currentTimeHandlerThread")
        currentTimeHandlerThread.start()
        currentTimeHandler = Handler(currentTimeHandlerThread.looper)
    }

    private fun stopTimeCount() {
        // Clears pending ticks and the field; with the field null, a tick that is already running
        // does not post itself again.
        currentTimeHandler?.removeCallbacksAndMessages(mTimeRunnable)
        currentTimeHandlerThread.quit()
        mTimeRunnable = null
    }

    private fun showTitleRight() {
        header.setRightText("扫一扫")
        header.setRightClick {
            // Scanning is only offered when there is no record or the record is not in its
            // clock-in state; `FastClickUtils` ignores repeated taps.
            if (currentPunchRecordVO == null || !currentPunchRecordVO!!.isGoToWorkStatus()) {
                if (FastClickUtils.isFastClick())
                    return@setRightClick
                QrManager.getInstance().init().startScan(mContext, this)
            } else
                showToast("请先上班打卡")
        }
    }

    private fun goToWorkStatus(punchRecordVO: GetPunchRecordVO) {
        tv_status_txt.text = "上班打卡"
        stopTrackService()
    }

    private fun goOffWorkStatus(punchRecordVO: GetPunchRecordVO) {
        tv_status_txt.text = "下班打卡"
        toStartTrackService()
    }

    private fun toStartTrackService() {
        // Skipped when the service already runs. Otherwise the border points for the record's
        // `projectKey` are loaded into a single-use LiveData, converted to `DPoint`s and passed
        // with the key when the service starts.
        if (!TaskTrackService.isServiceRunning()) {
            currentPunchRecordVO?.projectKey?.let { projectKey ->
                val param = HashMap<String, String>().apply { put("projectKey", projectKey) }
                val liveData = MutableLiveData<List<TaskPointVO>>()

                liveData.observe(this, Observer {
                    if (it.isNullOrEmpty())
                        return@Observer
                    val dPoints = arrayListOf<DPoint>()
                    it.forEach {
                        dPoints.add(DPoint(it.latitude!!.toDouble(), it.longitude!!.toDouble()))
                    }
                    requireActivity().startService<TaskTrackService>("key" to projectKey, "dPoints" to dPoints)
                    // The observer is removed after the first non-empty list, so the service
                    // starts at most once per request; an empty list leaves the observer in place.
                    liveData.removeObservers(this)
                })
                mTaskViewModel.railBorderList(param, liveData)
            }
        }
    }

    private fun stopTrackService() {
        TaskTrackService.stopService()
    }

    /**
     * Location scan interval in milliseconds, used as `scanSpan` in `intLocation`.
     */
    private val timingSubmitLocationTime = 1000L
    override fun onScanSuccess(result: ScanResult?) {

        if (result == null || result.content.isNullOrEmpty()) {
            activity?.let { ToastUtils.showToast(it, "获取到的二维码内容为空") }
            return
        }

        // A parsed code opens its raw content as a URL only when `isToWebView` is true; a code
        // that cannot be parsed gets the same toast as the wrong type.
        val registerTypeVO = StringSplitUtils.splitScanResultNoToast(result.content)

        if (registerTypeVO != null && registerTypeVO.isToWebView()) {
            requireActivity().startActivity<CommonWebActivity>("url" to result.content)
        } else {
            activity?.let { ToastUtils.showToast(it, "请扫描正确的二维码") }
        }

    }

    private fun intLocation() {
        val option = LocationClientOption()
        option.setOpenGps(true)
        // bd09ll gives Baidu latitude and longitude, the same system as the `LatLng` values used
        // in the range checks.
        option.setCoorType("bd09ll")
        option.scanSpan = timingSubmitLocationTime.toInt()
        // Keeps reporting every `scanSpan` milliseconds until `stop` is called.
        option.isOnceLocation = false
        locationClient.locOption = option
        locationClient.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                // A fix that fails this check leaves the earlier coordinates in place.
                if (location != null && location.latitude != Double.MIN_VALUE && location.longitude != Double.MIN_VALUE) {
                    currenLatitude = location.latitude
                    currenLongitude = location.longitude

                    // 已确定打卡范围时停止定位；范围数据未到时继续定位
                    if (currenPunchRange != null)
                        // If the range observer set `currenPunchRange` first, the next good fix
                        // stops the client; a range found in this loop also stops it right away.
                        locationClient.stop();else if (!punchRangeList.isNullOrEmpty()) {
                        punchRangeList?.forEach {
                            if (SpatialRelationUtil.isCircleContainsPoint(
                                    LatLng(
                                        it.latitude,
                                        it.longitude
                                    ), it.effectiveRange, LatLng(location.latitude, location.longitude)
                                )
                            ) {
                                currenPunchRange = it
                                tv_clock_range.text = "已进入打卡范围：${currenPunchRange?.entityName}"
                                setDrawableLeft(tv_clock_range, R.drawable.ic_green_check_mark, R.dimen.dp_6)
                                locationClient.stop()
                            }
                        }
                    }
                }
            }


        }.also { locationListener = it })
        locationClient.start()
    }

    private fun setDrawableLeft(textView: TextView, drawableId: Int, drawablePaddingResId: Int) {
        // `setCompoundDrawables` uses the drawable's bounds as given, so they are set from its
        // minimum size here or the icon would not be drawn.
        val drawable = resources.getDrawable(drawableId)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        textView.setCompoundDrawables(drawable, null, null, null)
        textView.compoundDrawablePadding = textView.context.resources.getDimensionPixelSize(drawablePaddingResId)
    }

    private fun clearDrawableLeft(textView: TextView) {
        // Removing the padding as well keeps the text where it sits when there is no icon.
        textView.setCompoundDrawables(null, null, null, null)
        textView.compoundDrawablePadding = 0
    }

}
