/*
 * Lets a user write or view an inspection log for a work order: a text description plus up to nine
 * photos in a three-column grid. start stores the parameters in SharedInfo before launching, and
 * initView reads them back, so both must use AddPatrolRecodeActivityParam. Photos from the picker
 * or the camera go through MainViewModel.fileUpload, and its result appends image items to the
 * adapter. Saving joins the photos' file keys and submits them through NewTaskViewModel. A
 * successful reply posts a refresh event and closes the screen.
 */
package com.elvitra.executive.modules2.task

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.syvara.core.utils.MediaUtils
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.AddPatrolRecodeImageVo
import com.elvitra.executive.data.param.AddPatrolRecodeActivityParam
import com.elvitra.executive.data.param.OrderInspectionLogParam
import com.elvitra.executive.event.RefreshPeriodicOrderDetailEvent
import com.elvitra.executive.modules.main.model.MainViewModel
import com.elvitra.executive.modules.main.model.MainViewModelFactory
import com.elvitra.executive.modules2.adapter.AddPatrolRecodeImageAdapter
import com.elvitra.executive.modules2.task.model.NewTaskViewModel
import com.elvitra.executive.modules2.task.model.NewTaskViewModelFactory
import com.elvitra.executive.util.SharedInfo
import com.elvitra.executive.widget.SelectPhotoOnlyPop
import com.elvitra.executive.widget.SelectPhotoPop

import kotlinx.android.synthetic.main.activity_add_patrol_recode.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 添加巡逻记录
 * */
class AddPatrolRecodeActivity : BaseActivity() {
    companion object {
        /**
         * An empty workOrderKey is rejected with a toast before anything is stored, so no screen
         * opens. isAdd defaults to true, which means a new log.
         */
        fun start(activity: Activity, param: OrderInspectionLogParam, isAdd: Boolean = true) {
            if (param.workOrderKey.isNullOrEmpty()) {
                ToastUtils.showToast(activity, "workOrderKey不能为空")
                return
            }
            SharedInfo.getInstance()
                .saveEntity(AddPatrolRecodeActivityParam(isAdd, param))
            activity.startActivity<AddPatrolRecodeActivity>()
        }
    }

    /**
     * Created on the first tap of the add tile and reused after that.
     */
    private var photoPop: SelectPhotoOnlyPop? = null

    private val mMainViewModel: MainViewModel by lazy {
        ViewModelProviders.of(this, MainViewModelFactory())[MainViewModel::class.java]
    }
    private val addPatrolRecodeImageAdapter = AddPatrolRecodeImageAdapter()
    /**
     * Photo cap: the add tile is shown only while there are fewer photos than this.
     */
    private val max_image_count = 9

    override fun getLayoutId(): Int {
        return R.layout.activity_add_patrol_recode
    }

    private val mTaskViewModel: NewTaskViewModel by lazy {
        ViewModelProviders.of(this, NewTaskViewModelFactory())[NewTaskViewModel::class.java]
    }
    /**
     * Assigned in initView from the stored entity. notifyAdapterCountChange and the save button
     * both read it.
     */
    private lateinit var param: OrderInspectionLogParam

    override fun initView(savedInstanceState: Bundle?) {
        recycler_view.layoutManager = GridLayoutManager(this, 3)
        addPatrolRecodeImageAdapter.bindToRecyclerView(recycler_view)

        setupListener()
        subscribeUI()

        // If the entity is missing, a toast is shown and the activity finishes before param is
        // assigned.
        val data = SharedInfo.getInstance()
            .getEntity(AddPatrolRecodeActivityParam::class.java)
        if (data == null) {
            Toast.makeText(this, "参数为空", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        param = data.param
        // A new log is the user's own: its photos can be added (saving needs one) and removed.
        if (data.isAdd) param.canOperate = true
        addPatrolRecodeImageAdapter.canOperate = param.canOperate
        // A new log starts with a single add tile (type 1). An existing log shows its stored text
        // and photos instead, and a read-only one hides the save button and locks the text field.
        if (data.isAdd) {
            addPatrolRecodeImageAdapter.setNewData(
                mutableListOf(
                    AddPatrolRecodeImageVo(1)
                )
            )
        } else {
            if (!param.canOperate) {
                btn_save.visibility = View.GONE
                et_content.isEnabled = false
            }
            myHeader.setTitleText("巡逻记录")
            et_content.setText(param.content)
            addPatrolRecodeImageAdapter.setNewData(param.flist)
        }
        // Normalises the list. For an existing log this inserts the add tile at position 0 when
        // the log is editable and under the cap.
        notifyAdapterCountChange()
    }

    private fun setupListener() {
        addPatrolRecodeImageAdapter.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                com.quavivio.traceevent.R.id.iv_delete -> {
                    // Removing a photo may drop the count below the cap, so the list is rebuilt to
                    // bring back the add tile.
                    addPatrolRecodeImageAdapter.remove(i)
                    notifyAdapterCountChange()
                }
            }
        }
        addPatrolRecodeImageAdapter.setOnItemClickListener { adapter, view, i ->
            when (addPatrolRecodeImageAdapter.getItemViewType(i)) {
                0 -> {
                    val data = addPatrolRecodeImageAdapter.data
                    val d = data[i]
                    //如果是预览图片
                    if (!d.fileUrl.isNullOrEmpty()) {
                        MediaUtils.imageShow(0, arrayListOf(d.fileUrl))
                    }
                }
                1 -> {
                    //添加图片
                    if (photoPop == null) {
                        photoPop = SelectPhotoOnlyPop(this, MyPhotoPickListener())
                    }
                    // adapter.data still includes the add tile, hence the +1. For example, 4
                    // photos plus the tile give a size of 5, so 9 - 5 + 1 = 5 more may be picked.
                    this.photoPop?.setTotalPhoto(max_image_count - adapter.data.size + 1)
                    photoPop
                        ?.showAtLocation(myHeader)
                }
            }
        }

        btn_save.onClick {
            param.content = et_content.text.toString()
            if (param.content.isNullOrEmpty()) {
                Toast.makeText(this@AddPatrolRecodeActivity, "请输入问题详情描述", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            // Drops the add tile so that only uploaded photos are checked and joined.
            val list = this@AddPatrolRecodeActivity.addPatrolRecodeImageAdapter.data.filter {
                it.type != 1
            }.toMutableList()

            // The first photo must have a non-empty fileKey. The value is then overwritten with
            // the full joined list.
            param.photo = list.firstOrNull()?.fileKey ?: ""
            if (param.photo.isNullOrEmpty()) {
                Toast.makeText(this@AddPatrolRecodeActivity, "请上传照片", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            //拼接
            val builder = StringBuffer()
            // Joins the keys with commas and no trailing comma, so keys a, b and c become "a,b,c".
            list.forEachIndexed { index, it ->
                builder.append(it.fileKey)
                if (index != list.lastIndex) {
                    builder.append(",")
                }
            }
            param.photo = builder.toString()
            mTaskViewModel.orderInspectionLog(param)
        }
    }

    private fun subscribeUI() {
        // Each successful upload adds one type-0 item per returned row, holding its key and URL.
        // The list is then rebuilt, so the add tile stays first or disappears at the cap. The
        // loading dialog opened in uploadPic is hidden even when the result is null.
        mMainViewModel.fileUploadResult.observe(this, Observer {
            hideLoading()
            it?.let {
                Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show()

                it.rows?.forEach {
                    var newData = AddPatrolRecodeImageVo(0)
                    newData.fileKey = it.key
                    newData.fileUrl = it.url
                    addPatrolRecodeImageAdapter.data.add(newData)
                }
                notifyAdapterCountChange()
            }
        })

        // The server message is shown whether or not the call succeeded. Only a success notifies
        // other screens through EventBus and closes this one.
        mTaskViewModel.orderInspectionLogLiveData.observe(this, Observer {
            hideLoading()
            if (it == null) {
                return@Observer
            }
            it.message?.let {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
            if (it.isSuccess) {
                EventBus.getDefault().post(RefreshPeriodicOrderDetailEvent())
                finish()
            }
        })
    }


    /**
     * 通知图片类型数据变动
     * */
    private fun notifyAdapterCountChange() {
        // Rebuilds the list from scratch. It strips every add tile, then puts one back at index 0
        // only when fewer than max_image_count photos remain and param.canOperate is true, so
        // duplicate tiles cannot pile up. For example, 9 photos give no tile, and 8 photos give
        // the tile plus 8.
        val list = addPatrolRecodeImageAdapter.data.filter {
            it.type != 1
        }.toMutableList()
        if (list.size < max_image_count) {
            if (this.param.canOperate) {
                list.add(0, AddPatrolRecodeImageVo(1))
            }
        }
        addPatrolRecodeImageAdapter.setNewData(list)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the camera request is handled here. The path comes from the image_path extra and is
        // uploaded as a one-item list.
        if (resultCode == Activity.RESULT_OK)
            when (requestCode) {
                SelectPhotoPop.REQUEST_CODE_CAMERA -> {
                    data?.getStringExtra("image_path")?.let {
                        uploadPic(mutableListOf(it))
                    }
                }
            }
    }

    private fun uploadPic(list: List<String>) {
        // The non-cancellable loading dialog stays until the fileUploadResult observer hides it.
        showLoadingCannotCancel(null)
        mMainViewModel.fileUpload(list)
    }

    /**
     * Passes the photo popup's callbacks on to uploadPic. A cancelled pick uploads nothing.
     */
    private inner class MyPhotoPickListener : OnPhotoPickListener {
        override fun onPhotoPick(
            cancel: Boolean,
            result: MutableList<String>
        ) {
            if (!cancel)
                uploadPic(result)
        }

        override fun onPhotoCapture(capturePath: String) {
            uploadPic(mutableListOf(capturePath))
        }
    }
}
