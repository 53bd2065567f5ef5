/*
 * Collects up to nine photos in a three-column grid, along with optional tags and a remark, and
 * saves them as one album entry for a scouting record. initView copies the intent extras into
 * scoutingAlbumParam, wires the grid and listeners, and then requests the tag list behind a
 * loading dialog the user cannot cancel. Saving is a two-step chain: the selected paths are
 * uploaded through MainViewModel, and the returned keys are put into scoutingAlbumParam before
 * ScoutingViewModel saves the album. The adapter's list keeps an empty string as its last entry,
 * which serves as the add-photo cell, whenever fewer than maxCount photos are held.
 */
package com.elvitra.executive.modules.exploration.ui.operation.photo

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.syvara.core.utils.MediaUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.exploration.ScoutingTagListVO
import com.elvitra.executive.data.param.ScoutingAlbumParam
import com.elvitra.executive.event.RefreshPhotoListEvent
import com.elvitra.executive.modules.exploration.model.ScoutingViewModel
import com.elvitra.executive.modules.exploration.model.ScoutingViewModelFactory
import com.elvitra.executive.modules.main.model.MainViewModel
import com.elvitra.executive.modules.main.model.MainViewModelFactory
import com.elvitra.executive.modules.quality.adapter.PhotosAdapter
import com.elvitra.executive.widget.SelectPhotoOnlyPop
import com.elvitra.executive.widget.SelectPhotoPop
import com.elvitra.executive.widget.view.CheckTagTextView

import kotlinx.android.synthetic.main.activity_operation_exploration_photo.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class OperationExplorationPhotoActivity : BaseActivity() {

    /**
     * Only the file upload and its fileUploadResult LiveData are used from this ViewModel.
     */
    private val mMainViewModel: MainViewModel by lazy {
        ViewModelProviders.of(this,
            MainViewModelFactory()
        ).get(
            MainViewModel::class.java
        )
    }

    /**
     * Built on the first tap of the add cell and reused on later taps.
     */
    private var photoPop: SelectPhotoOnlyPop? = null
    private val maxCount = 9
    /**
     * Items are image paths. An empty string marks the add-photo cell, which sizeChange keeps only
     * at the end.
     */
    private val adapter = PhotosAdapter()

    /**
     * The extras are read on first access in initView. start always supplies them; if it was
     * bypassed, the values may be null and are passed on unchanged.
     */
    private val scoutingRecordKey by lazy { intent.getStringExtra(EXTRA_KEY_SCOUTING_RECORD_KEY) }
    private val formKey by lazy { intent.getStringExtra(EXTRA_KEY_FORM_KEY) }
    private val longitude by lazy { intent.getStringExtra(EXTRA_KEY_LONGITUDE) }
    private val latitude by lazy { intent.getStringExtra(EXTRA_KEY_LATITUDE) }
    private val communityKey by lazy { intent.getStringExtra(EXTRA_KEY_COMMUNITY_KEY) }
    /**
     * Shared state for the whole screen: the extras, toggled tag keys, the remark and uploaded
     * photo keys are all gathered here before scoutingAlbum is called.
     */
    internal val scoutingAlbumParam = ScoutingAlbumParam()
    private val scoutingViewModel: ScoutingViewModel by lazy { ViewModelProviders.of(this,
        ScoutingViewModelFactory()
    ).get(ScoutingViewModel::class.java) }

    /**
     * Observers are subscribed before scoutingTagList is requested, so its result reaches
     * setupTags or finish.
     */
    override fun initView(savedInstanceState: Bundle?) {
        scoutingAlbumParam.latitude = latitude
        scoutingAlbumParam.longitude = longitude
        scoutingAlbumParam.scoutingRecordKey = scoutingRecordKey
        scoutingAlbumParam.scoutingTaskKey = formKey
        scoutingAlbumParam.opportunityResidenceKey = communityKey
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        // The dimension is in pixels and truncated by toInt.
        val spaceWidth = recyclerView.resources.getDimension(R.dimen.dp_3).toInt()
        recyclerView.addItemDecoration(SpaceItemDecoration(spaceWidth))
        recyclerView.adapter = adapter
        adapter.bindToRecyclerView(recyclerView)
        // Seeds the grid with only the add-photo cell.
        this.adapter.setNewData(mutableListOf(""))
        initListener()
        subscribeUI()
        showLoadingCannotCancel("")
        scoutingViewModel.scoutingTagList()
    }

    private fun initListener() {
        header.setRightClick {
            // Drops the empty add cell so that only real paths are uploaded.
            val photos = adapter.data.filter { it.isNotEmpty() }
            if (photos.isEmpty()) {
                showShortToast("请选择图片")
                return@setRightClick
            }
            showLoadingCannotCancel("")
            // The remark is read at save time, so edits made before tapping save are included.
            scoutingAlbumParam.remark = et_remake.text.toString()
            // The result arrives in the fileUploadResult observer, which continues with the album
            // save.
            mMainViewModel.fileUpload(photos)
        }
        adapter.setOnItemClickListener { _adapter, view, position ->

            if (position == _adapter.data.size - 1) {
                if (adapter.data[position].isNullOrEmpty()) {
                    if (photoPop == null) {
                        photoPop = SelectPhotoOnlyPop(this, MyPhotoPickListener())
                    }
                    // This passes the number of free slots. For example, two photos plus the add
                    // cell give a size of 3, and 9 - 3 + 1 = 7.
                    photoPop?.setTotalPhoto(maxCount - adapter.data.size + 1)

                    photoPop?.showAtLocation(header)
                    return@setOnItemClickListener
                }
            }
            // The preview position matches the filtered list because the only empty entry is the
            // trailing add cell.
            val photos = adapter.data.filter { !it.isNullOrEmpty() }
            MediaUtils.imageShow(position, ArrayList(photos))
        }
    }

    private fun subscribeUI() {
        // A null result means the upload failed. The loading dialog is hidden and the screen stays
        // open for a retry.
        mMainViewModel.fileUploadResult.observe(this, Observer {
            if (it == null) {
                hideLoading()
                return@Observer
            }
            // The list is cleared first so that a repeated save does not duplicate keys from an
            // earlier upload.
            scoutingAlbumParam.photoKeys.clear()
            it.rows?.forEach {
                scoutingAlbumParam.photoKeys.add(it.key)
            }
            scoutingViewModel.scoutingAlbum(scoutingAlbumParam)
        })

        scoutingViewModel.scoutingTagListLiveData.observe(this, Observer {
            hideLoading()
            // Without a tag list the screen cannot be used, so it closes.
            if (it == null) {
                finish()
                return@Observer
            }
            setupTags(it.rows ?: arrayListOf())
        })
        scoutingViewModel.scoutingAlbumLiveData.observe(this, Observer {
            // A failed save only hides the loading dialog, leaving the entered data in place for
            // another try.
            if (it == null) {
                hideLoading()
                return@Observer
            }
            finish()
            // Tells other screens to reload their photo lists after this one closes.
            EventBus.getDefault().post(RefreshPhotoListEvent())
            showShortToast("保存成功")
        })
    }

    private fun setupTags(rows: List<ScoutingTagListVO>) {
        // Clears old chips so that the tag list is never shown twice.
        fltTagList.removeAllViews()
        rows.forEach { taglist ->
            val v = LayoutInflater.from(this).inflate(R.layout.tag_text_layout, null) as LinearLayout
            val tagCheckBox = v.findViewById<CheckTagTextView>(R.id.tagCheckBox)
            tagCheckBox.text = taglist.tagName
            // Each tap flips the chip's state and adds or removes its key in tagKeys. A tag
            // without a primaryKey still changes colour but never reaches the param.
            tagCheckBox.setOnClickListener {
                tagCheckBox.isCheck = !tagCheckBox.isCheck
                if (tagCheckBox.isCheck) {
                    taglist.primaryKey?.let { scoutingAlbumParam.tagKeys.add(it) }
                    tagCheckBox.setTextColor(ContextCompat.getColor(this@OperationExplorationPhotoActivity,
                        R.color.color_blue
                    ))
                } else {
                    taglist.primaryKey?.let { scoutingAlbumParam.tagKeys.remove(it) }
                    tagCheckBox.setTextColor(ContextCompat.getColor(this@OperationExplorationPhotoActivity,
                        R.color.colorTextG3
                    ))
                }

            }
            fltTagList.addView(v)
            // This is set only inside the loop, so an empty rows list leaves the visibility the
            // layout gave it.
            fltTagList.visibility = View.VISIBLE
        }

    }
    private inner class MyPhotoPickListener : OnPhotoPickListener {
        override fun onPhotoPick(userCancel: Boolean, list: List<String>) {
            // A cancelled pick is ignored; captures are added directly.
            if (!userCancel) {
                addPhoto(list)
            }
        }

        override fun onPhotoCapture(path: String) {
            addPhoto(mutableListOf(path))
        }
    }

    /**
     * Shared entry point for picker results, in-pop captures and camera results from
     * onActivityResult.
     */
    fun addPhoto(list: List<String>) {
        val data = list.filter { it.isNotEmpty() }
        // The trailing add cell is subtracted. For example, three photos plus the cell give a size
        // of 4; picking 7 gives 7 + 4 - 1 = 10 > 9, so the whole batch is refused.
        if (list.size + adapter.data.size - 1 > maxCount) {
            showShortToast("最多只能选择" + maxCount + "张图片")
            return
        }
        // Inserts the new paths before the add cell, then sizeChange rebuilds the list.
        adapter.addData(adapter.data.size - 1, data)
        sizeChange()
    }

    /**
     * Normalises the list by removing every empty entry, then appending one add cell if fewer than
     * maxCount photos remain. Nine photos leave no add cell.
     */
    private fun sizeChange() {
        val list = adapter.data.filter { it.isNotEmpty() }
        this.adapter.data.clear()
        this.adapter.data.addAll(list)
        // an empty entry at the end acts as the add-photo slot
        if (this.adapter.data.size < maxCount) {
            adapter.addData("")
        }
        adapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles photos taken through the camera request, whose path comes back in the image_path
        // extra.
        if (resultCode == Activity.RESULT_OK && requestCode == SelectPhotoPop.REQUEST_CODE_CAMERA) {
            if (null != data) {
                val filePath = data.getStringExtra("image_path")
                if (filePath != null) {
                    addPhoto(mutableListOf(filePath))
                }
            }
        }
    }

    /**
     * Gives each cell a bottom gap and a left gap, except in the first column.
     */
    class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.left = space
            outRect.bottom = space
            // Positions 0, 3, 6 and so on sit in the first of the three grid columns, so they get
            // no left gap and stay flush with the edge.
            if (parent.getChildLayoutPosition(view) % 3 == 0) {
                outRect.left = 0
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_operation_exploration_photo
    }

    companion object {
        private const val EXTRA_KEY_SCOUTING_RECORD_KEY = "scoutingRecordKey"
        private const val EXTRA_KEY_FORM_KEY = "formKey"
        private const val EXTRA_KEY_LONGITUDE = "longitude"
        private const val EXTRA_KEY_LATITUDE = "latitude"
        private const val EXTRA_KEY_COMMUNITY_KEY = "communityKey"
        /**
         * Coordinates are passed as Strings via Double.toString, because the activity reads every
         * extra with getStringExtra. requireActivity throws if the fragment is not attached.
         */
        fun start(
            fragment: Fragment,
            scoutingRecordKey: String,
            formKey: String,
            communityKey: String,
            longitude: Double,
            latitude: Double
        ) {
            fragment.requireActivity()
                .startActivity<OperationExplorationPhotoActivity>(
                    EXTRA_KEY_SCOUTING_RECORD_KEY to scoutingRecordKey,
                    EXTRA_KEY_FORM_KEY to formKey,
                    EXTRA_KEY_LONGITUDE to longitude.toString(),
                    EXTRA_KEY_LATITUDE to latitude.toString(),
                    EXTRA_KEY_COMMUNITY_KEY to communityKey
                )
        }
    }
}
