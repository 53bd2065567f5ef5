/*
 * Creates a new operation unit or edits the one passed in "data": the user enters a name, picks up
 * to nine photos, links rooms through a web page and sets a boundary on a screen that needs
 * location permission, then submits. commit validates the input and uploads any local photos
 * through MainViewModel. The upload observer then turns the matching adapter items into remote
 * ones, and toInsertOperationManage joins their file keys and sends insertOperationManageParam
 * through ConfigurationViewModel. insertOperationManageParam is shared state, filled in by
 * initView, onActivityResult and the submit steps. The photo grid keeps at most one trailing "add"
 * placeholder item, which sizeChange restores.
 */
package com.elvitra.executive.modules.quality.ui.configuration.unit

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.permission.PermissionUtil
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.SPUtils
import com.google.gson.reflect.TypeToken
import com.elvitra.executive.R
import com.elvitra.executive.data.UrlConstants
import com.elvitra.executive.data.bean.quality.GetOperationManageDetailVO
import com.elvitra.executive.data.bean.quality.InsertOperationManageParam
import com.elvitra.executive.data.bean.quality.ListRailBorderParam
import com.elvitra.executive.data.bean.quality.ProjectBoundaryActivityResult
import com.elvitra.executive.data.bean.quality.SelectRoomResult
import com.elvitra.executive.data.bean.quality.configuration.ListOperationManageVO
import com.elvitra.executive.factory.EventTrackerFactory
import com.elvitra.executive.modules.main.model.MainViewModel
import com.elvitra.executive.modules.main.model.MainViewModelFactory
import com.elvitra.executive.modules.quality.adapter.OperationPhotosAdapter
import com.elvitra.executive.modules.quality.event.DeleteListOperationManageVOEvent
import com.elvitra.executive.modules.quality.model.ConfigurationViewModel
import com.elvitra.executive.modules.quality.model.ConfigurationViewModelFactory
import com.elvitra.executive.modules.quality.ui.configuration.ProjectBoundaryActivity
import com.elvitra.executive.modules.quality.ui.configuration.ProjectPhotosActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.widget.SelectPhotoOnlyPop
import com.elvitra.executive.widget.SelectPhotoPop
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_modify_unit_info.*
import org.jetbrains.anko.internals.AnkoInternals

class ModifyOperationManageActivity : BaseActivity() {
    companion object {
        /**
         * Request codes that tell the room web page apart from the boundary screen in
         * onActivityResult; the camera result uses SelectPhotoPop's own code instead.
         */
        private const val REQUEST_CODE_SELECT_ROOM = 10001
        private const val REQUEST_CODE_BOUNDARY = 10002
    }

    /**
     * Key of the management unit that owns this operation; it falls back to an empty string when
     * the extra is missing, and it is copied into the insert parameter and the room-page URL.
     */
    private val unitKey: String by lazy {
        intent.getStringExtra("unitKey") ?: ""
    }

    /**
     * Non-null means edit mode: its primaryKey drives detail loading, deletion, the room URL and
     * the boundary parameter. Null means create mode, which adds the name and room checks to
     * commit.
     */
    private val data: ListOperationManageVO? by lazy {
        intent.getSerializableExtra("data") as? ListOperationManageVO
    }

    private val configKey: String by lazy {
        intent.getStringExtra("configKey") ?: ""
    }


    private val title: String by lazy {
        intent.getStringExtra("title") ?: ""
    }


    /**
     * Handed to the ViewModel factory so that ConfigurationViewModel can switch the loading
     * indicator; subscribeUI observes it.
     */
    private val loadingViewLiveData = MutableLiveData<Boolean>()

    private val viewModel: ConfigurationViewModel by lazy {
        ViewModelProviders.of(
            this,
            ConfigurationViewModelFactory(loadingViewLiveData)
        ).get(ConfigurationViewModel::class.java)
    }

    /**
     * Used here for photo upload, through fileUpload and fileUploadResult.
     */
    private val mMainViewModel: MainViewModel by lazy {
        ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_unit_info
    }

    private var photoPop: SelectPhotoOnlyPop? = null
    /**
     * Upper limit on real photos; the add placeholder is shown only while fewer than this many are
     * present.
     */
    private val maxCount = 9

    /**
     * Request body filled in over the screen's life: the unit key at start, rooms and boundary
     * from onActivityResult, and the name and file keys at submit time.
     */
    private val insertOperationManageParam = InsertOperationManageParam()
    private val adapter: OperationPhotosAdapter by lazy {
        OperationPhotosAdapter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Removes any earlier "data" entry, because the room-selection result is later read back
        // from this same key.
        SPUtils.getInstance().remove("data")
        (insertOperationManageParam).manageUnitKey = unitKey
        header.setRightText("完成")
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.addItemDecoration(ProjectPhotosActivity.SpaceItemDecoration(resources.getDimension(R.dimen.dp_3).toInt()))
        recyclerView.adapter = adapter
        // The grid starts with only the placeholder item, so an empty grid still offers a way to
        // add photos.
        adapter.setNewData(mutableListOf(GetOperationManageDetailVO.ImageAccessoryListVo(true)))
        adapter.bindToRecyclerView(recyclerView)
        initListener()
        subscribeUI()

        // Edit mode shows the bottom bar, blanks the header action and marks rooms and boundary as
        // done; the existing photos replace the placeholder-only list once the detail response
        // arrives.
        data?.let { data ->
            ll_bottom.visibility = View.VISIBLE
            header.setRightText("")
            tv_room.text = "已关联"
            tv_boundary.text = "已设置"
            et_unit.setText(data.operationName)
            et_unit.setSelection(et_unit.text.length)
            insertOperationManageParam.operationKey = data.primaryKey
            viewModel.getOperationManageDetail(data.primaryKey)
        }
    }

    private fun initListener() {
        // Tapping a real photo does nothing; only the placeholder opens the picker popup, which is
        // created on first use and then reused.
        adapter.setOnItemClickListener { adapter, view, position ->
            // the last item is the "add photo" placeholder
            if (this@ModifyOperationManageActivity.adapter.data.getOrNull(position)?.isAdd == true) {
                if (photoPop == null) {
                    photoPop = SelectPhotoOnlyPop(
                        this@ModifyOperationManageActivity,
                        MyPhotoPickListener()
                    )
                }
                photoPop?.setTotalPhoto(maxCount)
                photoPop?.showAtLocation(header)
            }
        }
        // Submit is wired to the header in create mode and to tv_finish in edit mode, matching the
        // controls made visible in initView.
        if (data == null) {
            header.setRightClick {
                commit()
            }
        }else {
            tv_finish.setOnClickListener{
                commit()
            }
        }
        tv_reset.setOnClickListener {
            delete()
        }
        ll_boundary.setOnClickListener {
            toProjectBoundaryActivity()
        }
        // The chosen rooms do not come back in the result Intent; onActivityResult reads them from
        // SharedPreferences key "data". operationKey is empty in create mode.
        ll_room.setOnClickListener {
            AnkoInternals.internalStartActivityForResult(
                this,
                CommonWebActivity::class.java,
                REQUEST_CODE_SELECT_ROOM,
                "from" to 9901,
                "url" to "${UrlConstants.H5_CONFIGURATION_ROOM}?manageUnitKey=$unitKey&selectType=1&submitType=app&title=关联房间&operationKey=${data?.primaryKey ?: ""}"
            )
        }
    }

    private fun delete() {
        // Reset deletes only an existing operation; without a primaryKey it shows a toast and
        // stops. The outcome is handled by the deleteOperationTreeLiveData observer.
        if (data == null || data?.primaryKey.isNullOrEmpty()) {
            showShortToast("没有获取到上个页面传递的key")
            return
        }
        data?.primaryKey?.let {
            viewModel.deleteOperationTree(it)
        }
    }

    private fun commit() {
        // Name and description both take the text field's value; toInsertOperationManage reads it
        // again before sending.
        insertOperationManageParam.operationName = et_unit.text.toString()
        insertOperationManageParam.operationDesc = et_unit.text.toString()
        // At least one non-placeholder photo is required in both modes.
        if (adapter.data.filter { !it.isAdd }.isEmpty()) {
            showShortToast("请选择图片")
            return
        }
        // The name and room checks apply only in create mode; edit mode keeps the rooms it already
        // has.
        if (data == null) {
            if (insertOperationManageParam.operationName.isNullOrEmpty()) {
                showShortToast("输入作业单元名称")
                return
            }
            if (insertOperationManageParam.operationTreeCreateSdkParamList.isNullOrEmpty()) {
                showShortToast("请关联房间")
                return
            }
        }
        // Only local files with a path are uploaded, since remote ones already carry keys.
        // Example: two remote photos and one local photo give a one-item upload list, and
        // insertion waits for the upload observer; with no local photos it runs at once.
        val list = adapter.data.filter { !it.isAdd }.filter { it.isLocalFile && !it.fileUrl.isNullOrEmpty() }.map {
            it.fileUrl!!
        }
        if (list.isEmpty()) {
            toInsertOperationManage()
        } else {
            showLoading("")
            mMainViewModel.fileUpload(list)
        }
    }

    private fun subscribeUI() {
        loadingViewLiveData.observe(this, Observer {
            if (it) {
                showLoading("")
            } else {
                hideLoading()
            }
        })
        // The response carries an outer isSuccess plus a nested data with success and message. A
        // nested success of false stops after its message is shown; on overall success the deleted
        // key is posted on RxBus and the screen closes.
        viewModel.deleteOperationTreeLiveData.observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            if (it.data?.message != null) {
                showShortToast(it.data?.message!!)
            }
            if (it.data?.success == false) {
                return@Observer
            }
            if (it.isSuccess) {
                RxBus.getDefault().post(DeleteListOperationManageVOEvent(data?.primaryKey))
                finish()
            } else {
                if (it.message != null) {
                    showShortToast(it.message!!)
                }
            }

        })
        // Loading is hidden before the null check, so a null result ends the flow without
        // inserting. Each returned row is matched to items whose local path contains its
        // originalName; matched items become remote, with the server url and key. Items that match
        // no row stay local, and toInsertOperationManage's filter leaves them out of fileKey.
        mMainViewModel.fileUploadResult.observe(this, Observer {
            hideLoading()

            if (it == null) {
                return@Observer
            }
            it.rows?.forEach {uploadInfoData->
                adapter.data.filter { it.fileUrl?.contains(uploadInfoData.originalName)?:false }.forEach {
                    it.fileUrl = uploadInfoData.url
                    it.fileKey = uploadInfoData.key
                    it.isLocalFile = false
                }
            }
            toInsertOperationManage()
        })

        // A success sets RESULT_OK for the launching screen before closing; failures only show
        // whichever message is present.
        viewModel.insertOperationManageLiveData.observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            if (it.data?.success == false) {
                if (it.data?.message != null) {
                    showShortToast(it.data?.message!!)
                }
                return@Observer
            }
            if (it.isSuccess) {
                if (it.data?.message != null) {
                    showShortToast(it.data?.message!!)
                }
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                if (it.message != null) {
                    showShortToast(it.message!!)
                }
            }
        })

        // On success the whole photo list is replaced by the server's images, and sizeChange then
        // appends the placeholder if there are fewer than maxCount.
        viewModel.getOperationManageDetailLiveData.observe(this, Observer {
            if (it == null) {
                return@Observer
            }

            if (it.data?.success == false) {
                if (it.data?.message != null) {
                    showShortToast(it.data?.message!!)
                }
                return@Observer
            }
            if (it.isSuccess) {

                adapter.data.clear()
                adapter.setNewData(it.data.imageAccessoryListVoList)
                adapter.notifyDataSetChanged()

                sizeChange()
            } else {
                if (it.message != null) {
                    showShortToast(it.message!!)
                }
            }
        })
    }


    /**
     * fileKey becomes the comma-joined keys of the remote photos in grid order, for example keys
     * a, b and c give "a,b,c", and a single photo gives no comma. A tracking event is logged
     * before the request is sent.
     */
    private fun toInsertOperationManage() {
        insertOperationManageParam.operationName = et_unit.text.toString()
        insertOperationManageParam.operationDesc = et_unit.text.toString()
        if (insertOperationManageParam.operationName.isNullOrEmpty()) {
            showShortToast("输入作业单元名称")
            return
        }
        val sb = StringBuilder()
        val list = adapter.data.filter { !it.isAdd }.filter { !it.isLocalFile && !it.fileUrl.isNullOrEmpty() }
        list.forEachIndexed { index, it ->
            sb.append(it.fileKey)
            if (index != list.lastIndex) {
                sb.append(",")
            }
        }
        insertOperationManageParam.fileKey = sb.toString()
        EventTrackerFactory.getInstance().trackCustomKVEvent(
            this,
            "insertOperationManage"
        )
        viewModel.insertOperationManage(insertOperationManageParam)
    }


    /**
     * Shared entry for picker and camera results; new local items are inserted just before the
     * last item, where the placeholder sits. The count excludes one item for the placeholder: 7
     * photos plus the placeholder make 8 items, and adding 3 gives 3 + 8 - 1 = 10 > 9, so the
     * whole batch is rejected.
     */
    fun addPhoto(list: List<String>) {
        val list1 = list.filter { it.isNotEmpty() }.map {
            GetOperationManageDetailVO.ImageAccessoryListVo(isLocalFile = true, fileUrl = it)
        }
        if (list.size + adapter.data.size - 1 > maxCount) {
            showShortToast("最多只能选择${maxCount}张图片")
            return
        }
        adapter.addData(adapter.data.size - 1, list1)
        sizeChange()
    }

    /**
     * Drops every placeholder and appends one at the end only while below maxCount. For example,
     * with 9 photos no placeholder is added, so the grid offers no further adding.
     */
    private fun sizeChange() {
        val list = adapter.data.filter { !it.isAdd }
        adapter.data.clear()
        adapter.data.addAll(list)
        if (adapter.data.size < maxCount) {
            adapter.addData(GetOperationManageDetailVO.ImageAccessoryListVo(true))
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * A cancelled pick adds nothing; a capture arrives as a single path.
     */
    private inner class MyPhotoPickListener : OnPhotoPickListener {
        override fun onPhotoPick(userCancel: Boolean, list: List<String>) {
            if (!userCancel) {
                addPhoto(list)
            }
        }

        override fun onPhotoCapture(path: String) {
            addPhoto(mutableListOf(path))
        }
    }


    /**
     * Each cell gets left and bottom spacing, except that cells at positions 0, 3, 6 and so on
     * (the first column of a 3-wide grid) get no left spacing.
     */
    class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: androidx.recyclerview.widget.RecyclerView,
            state: androidx.recyclerview.widget.RecyclerView.State
        ) {
            outRect.left = space
            outRect.bottom = space
            if (parent.getChildLayoutPosition(view) % 3 == 0) {
                outRect.left = 0
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_SELECT_ROOM -> {
                    // The room result is JSON in SharedPreferences. The label is cleared first and
                    // set to linked only for a non-empty list, and an empty list still replaces
                    // the parameter's list, so a create-mode commit then asks for rooms again. A
                    // null result leaves the parameter as it was.
                    val selectRoomResult = JsonUtils.parseObject(
                        SPUtils.getInstance().getString(
                            "data",
                            null
                        ), object : TypeToken<SelectRoomResult>() {}.type
                    ) as SelectRoomResult?

                    val list = selectRoomResult?.data
                    tv_room.text = ""
                    list?.let {
                        insertOperationManageParam.operationTreeCreateSdkParamList = it
                        if (it.size > 0) {
                            tv_room.text = "已关联"
                        }
                    }
                }
                REQUEST_CODE_BOUNDARY -> {
                    // The boundary result comes in the Intent extra; its entity name, start time
                    // and end time are copied into the request.
                    val result = data?.getSerializableExtra("data") as? ProjectBoundaryActivityResult
                    tv_boundary.text = ""
                    result?.let {
                        insertOperationManageParam.entityName = it.entityName
                        insertOperationManageParam.startTime = it.startTime
                        insertOperationManageParam.endTime = it.endTime

                        tv_boundary.text = "已设置"
                    }
                }

                // The camera path arrives under "image_path"; a missing Intent or path is ignored.
                SelectPhotoPop.REQUEST_CODE_CAMERA -> {
                    val data = data ?: return
                    val path = data.getStringExtra("image_path")
                    path?.let {
                        addPhoto(mutableListOf(it))
                    }
                }
            }
        }

    }

    private fun toProjectBoundaryActivity() {
        // requestEachCombined emits one combined Permission, which is granted only when both
        // location permissions are.
        RxPermissions(this).requestEachCombined(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ).subscribe(Consumer<Permission> {
            if (it.granted) {
                // In edit mode the boundary screen gets a rail-border parameter for this
                // operation's key with target type "2"; in create mode it gets null.
                val param = data?.run {
                    ListRailBorderParam().apply {
                        targetKey = primaryKey
                        targetType = "2"
                    }
                }
                // The boundary screen's preference file is cleared before each launch.
                getSharedPreferences("ProjectBoundaryActivity", Context.MODE_PRIVATE).edit().clear().apply()
                AnkoInternals.internalStartActivityForResult(
                    this@ModifyOperationManageActivity, ProjectBoundaryActivity::class.java,
                    REQUEST_CODE_BOUNDARY, "unitKey" to unitKey, "configKey" to configKey, "type" to "operation"
                    , "listRailBorderParam" to param
                )

            } else {
                // If a rationale may be shown, confirming asks again by calling this method
                // recursively; otherwise the dialog offers the app settings page, and a toast
                // appears if that page fails to open.
                if (it.shouldShowRequestPermissionRationale) {
                    DialogUtils.showCommonDialog(
                        this@ModifyOperationManageActivity,
                        "权限申请", "需要定位权限",
                        "取消",
                        "确定",
                        object : ConfirmDialog.OnClickButtonListener {
                            override fun onClickButtonRight() {
                                toProjectBoundaryActivity()
                            }

                            override fun onClickButtonLeft() {

                            }
                        }
                    )
                } else {
                    DialogUtils.showCommonDialog(
                        this@ModifyOperationManageActivity,
                        "权限申请",
                        "使用该功能，需要开启定位权限，鉴于您禁用相关权限，请手动设置开启权限",
                        "取消",
                        "去设置",
                        object : ConfirmDialog.OnClickButtonListener {
                            override fun onClickButtonRight() {
                                try {
                                    PermissionUtil.startAppSettings(this@ModifyOperationManageActivity, 1000)
                                } catch (Exception: Exception) {
                                    showShortToast("打开设置页失败,请手动打开")
                                }
                            }

                            override fun onClickButtonLeft() {

                            }
                        }
                    )
                }

            }
        })
    }

}
