/*
 * Lets the user pick up to nine photos in a three-column grid and attach them to a unit as image
 * accessories. The adapter's list holds photo paths, and a trailing empty string acts as the "add"
 * cell. Tapping that cell opens a picker. Picked or captured paths pass through addPhoto, which
 * enforces the limit and calls sizeChange to rebuild the list. Pressing the header's right button
 * uploads the files through MainViewModel. The returned keys go into param and are sent via
 * ConfigurationViewModel, and a successful answer closes the screen.
 */
package com.elvitra.executive.modules.quality.ui.configuration

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.InsertImageAccessoryParam
import com.elvitra.executive.modules.main.model.MainViewModel
import com.elvitra.executive.modules.main.model.MainViewModelFactory
import com.elvitra.executive.modules.quality.adapter.PhotosAdapter
import com.elvitra.executive.modules.quality.model.ConfigurationViewModel
import com.elvitra.executive.modules.quality.model.ConfigurationViewModelFactory
import com.elvitra.executive.modules.quality.ui.BaseSmartRecycleViewActivity
import com.elvitra.executive.widget.SelectPhotoOnlyPop
import com.elvitra.executive.widget.SelectPhotoPop
import com.elvitra.executive.widget.view.HeaderBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * @Description:    项目拍照
 */
class ProjectPhotosActivity : BaseSmartRecycleViewActivity<String>() {

    /**
     * Read lazily from the launching intent, falling back to an empty string when the extra is
     * absent; it becomes param.targetKey in initView.
     */
    private val unitKey: String by lazy { intent.getStringExtra(KEY_UNIT).orEmpty() }
    private val loadingViewLiveData = MutableLiveData<Boolean>()
    private val mMainViewModel by lazy {
        ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)
    }
    private val viewModel: ConfigurationViewModel by lazy {
        ViewModelProviders.of(this, ConfigurationViewModelFactory(loadingViewLiveData)).get(ConfigurationViewModel::class.java)
    }

    override fun getAdapter(): BaseQuickAdapter<String, BaseViewHolder> = PhotosAdapter()

    override fun isAutoRefresh(): Boolean {
        return false
    }

    override fun getTitleText(): String {
        return "项目拍照"
    }

    override fun initView() {
        findViewById<HeaderBar>(R.id.header).setRightText("完成")
        // param is a field initialised at construction, so it already exists here even though it
        // is declared further down.
        param.targetType= "1"
        param.apply {
            targetKey = unitKey
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
        val gridLayoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            SpaceItemDecoration(resources.getDimension(R.dimen.dp_3).toInt())
        )
        // Starts with only the empty "add" cell, so the grid opens with no photos.
        val data = mutableListOf<String>(
            ""
        )
        baseQuickAdapter.setNewData(data)
        initListener()
        subscribeUI()
    }

    private val param = InsertImageAccessoryParam()

    override fun onRefresh(refreshLayout: RefreshLayout) {

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {

    }


    private var photoPop: SelectPhotoOnlyPop? = null

    private fun initListener() {
        findViewById<HeaderBar>(R.id.header).setRightClick {
            // Drops the empty add cell so only real paths are uploaded.
            val data = baseQuickAdapter.data.filter { it.isNotEmpty() }
            if (data.isEmpty()) {
                showShortToast("请选择图片")
                return@setRightClick
            }
            // This loading state is cleared by the hideLoading calls in both observers of
            // subscribeUI.
            showLoading("")
            mMainViewModel.fileUpload(data)
        }
        baseQuickAdapter.setOnItemClickListener { adapter, view, position ->
            if (position == adapter.data.size - 1 && baseQuickAdapter.data[position].isNullOrEmpty()) {
                // The picker is created once and reused on later taps.
                if (photoPop == null) {
                    photoPop = SelectPhotoOnlyPop(this, MyPhotoPickListener())
                }
                // The adapter size includes the add cell, so this is the number of photos still
                // allowed; for example, three photos plus the cell gives 1 + 9 - 4 = 6.
                photoPop?.totalPhoto = 1 + maxCount - adapter.data.size
                photoPop?.showAtLocation(findViewById<HeaderBar>(R.id.header))
            }
        }
    }

    private fun subscribeUI() {
        mMainViewModel.fileUploadResult.observe(this, Observer {
            hideLoading()
            if (it == null) {
                return@Observer
            }
            val stringBuilder = StringBuilder()
            // Joins the uploaded keys with commas, so keys a and b give "a,b"; if rows is null,
            // fileKey becomes an empty string.
            it.rows?.forEachIndexed { index, row ->
                stringBuilder.append(row.key)
                if (index != it.rows.lastIndex) {
                    stringBuilder.append(",")
                }
            }
            param.fileKey = stringBuilder.toString()
            viewModel.insertImageAccessory(param)

        })
        viewModel.insertImageAccessoryLiveData.observe(this, Observer {
            hideLoading()
            if (it == null) return@Observer
            // A failed request only shows its message. A completed request shows the server's
            // message, and the screen closes only when data.success is true.
            if (!it.isSuccess) {
                it.message?.let { showShortToast(it) }
                return@Observer
            }
            it.data?.message?.let { it1 -> showShortToast(it1) }
            if (it.data?.success != true) {
                return@Observer
            }
            finish()
        })
    }

    private val maxCount = 9

    private inner class MyPhotoPickListener : OnPhotoPickListener {
        override fun onPhotoPick(userCancel: Boolean, list: MutableList<String>) {
            if (!userCancel) {
                addPhoto(list)
            }
        }

        override fun onPhotoCapture(path: String) {
            addPhoto(mutableListOf(path))
        }
    }

    fun addPhoto(list: List<String>) {
        val filter = list.filter { it.isNotEmpty() }
        // Counts the incoming list plus the existing photos, which is the adapter size minus the
        // add cell. With seven photos (size 8), picking three gives 3 + 8 - 1 = 10, which is
        // refused.
        if (list.size + baseQuickAdapter.data.size - 1 > maxCount) {
            showShortToast("最多只能选择${maxCount}张图片")
            return
        }
        // Inserts before the last position so that new photos land ahead of the add cell.
        baseQuickAdapter.addData(baseQuickAdapter.data.size - 1, filter)
        sizeChange()
    }

    private fun sizeChange() {
        //移除所有空的占位数据，未满时在末尾补一条空数据作为添加入口
        val filter = baseQuickAdapter.data.filter {
            it.isNotEmpty()
        }
        baseQuickAdapter.data.clear()
        baseQuickAdapter.data.addAll(filter)
        // At nine photos no add cell is appended, so the click handler's last-item-empty check
        // fails and picking stops.
        if (baseQuickAdapter.data.size < maxCount) {
            baseQuickAdapter.addData("")
        }
        baseQuickAdapter.notifyDataSetChanged()
    }

    class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Every cell gets left and bottom spacing. The column test below uses 3 to match the
            // GridLayoutManager span count set in initView.
            outRect.left = space
            outRect.bottom = space
            // No left space for items in the first column
            if (parent.getChildLayoutPosition(view) % 3 == 0) {
                outRect.left = 0
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Photos returned under REQUEST_CODE_CAMERA carry their path in the "image_path" extra and
        // go through the same limit check.
        if (requestCode == SelectPhotoPop.REQUEST_CODE_CAMERA) {
            if (data == null) return
            // A missing "image_path" extra is ignored, and nothing is added.
            data.getStringExtra("image_path")?.let {
                addPhoto(mutableListOf(it))
            }

        }
    }

    companion object {
        /**
         * Intent extra name that unitKey reads.
         */
        private const val KEY_UNIT = "unitKey"
    }
}
