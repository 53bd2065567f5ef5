/*
 * Shows a form's protection photos as a four-column grid of slots, lets the user add photos from
 * the camera, and saves the uploaded photo keys back. On start, getEmployeeProtection requests the
 * record for the intent's formKey. The result observer fills mImageList with the returned pictures
 * and pads it with blank placeholders up to MAX_IMAGES. Each captured photo is uploaded, and
 * handleImage puts it at originImgNum, the first slot after the filled ones. Deleting a photo
 * removes its slot and appends a blank one. Saving joins the non-empty keys with commas and sends
 * them with mKey.
 */
package com.elvitra.executive.modules.epidemic.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import com.syvara.core.app.base.BaseToolBarActivity
import com.syvara.core.photo.photopicker.camera.CameraActivity
import com.syvara.core.weight.GridItemDecoration
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.Row
import com.elvitra.executive.data.bean.epidemic.EpidemicImagesVO
import com.elvitra.executive.modules.epidemic.adapter.CheckPhotosAdapter
import com.elvitra.executive.modules.epidemic.model.EpidemicViewModel
import com.elvitra.executive.modules.epidemic.model.EpidemicViewModelFactory
import com.elvitra.executive.modules.main.model.MainViewModel
import com.elvitra.executive.modules.main.model.MainViewModelFactory

import kotlinx.android.synthetic.main.activity_employee_protection.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

/**
 * 员工防护
 */
class EmployeeProtectionActivity : BaseToolBarActivity(), CheckPhotosAdapter.OnCheckPhotoItemClickListener {

    private val mEpidemicViewModel by lazy {
        ViewModelProviders.of(this, EpidemicViewModelFactory()).get(EpidemicViewModel::class.java)
    }

    private val mMainViewModel by lazy {
        ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)
    }

    private val mFormKey by lazy {
        intent.getStringExtra("formKey")
    }

    /**
     * Record key taken from the loaded result and sent back when saving. It stays empty if the
     * load result is null.
     */
    private var mKey = ""

    private val mImageList by lazy {
        mutableListOf<EpidemicImagesVO>()
    }

    /**
     * Eight blank slots, used when the record has no pictures.
     */
    private val initImage: List<EpidemicImagesVO> by lazy {
        listOf(
            EpidemicImagesVO("",""),
            EpidemicImagesVO("",""),
            EpidemicImagesVO("",""),
            EpidemicImagesVO("",""),
            EpidemicImagesVO("",""),
            EpidemicImagesVO("",""),
            EpidemicImagesVO("",""),
            EpidemicImagesVO("","")
        )
    }

    private lateinit var photosAdapter: CheckPhotosAdapter

    /**
     * Number of filled slots at the front of mImageList, which is also the index where the next
     * upload goes. It is set from the loaded pictures, incremented by handleImage and decremented
     * when a filled slot is deleted.
     */
    private var originImgNum = 0

    override fun getLayoutId() = R.layout.activity_employee_protection

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar(R.string.employee_protection)
        toolbarDividerShow(true)

        rv_emp_photos.layoutManager = GridLayoutManager(mContext, 4)

        // The adapter starts with no data. Rows only appear once an observer calls setNewData.
        photosAdapter = CheckPhotosAdapter(R.layout.item_check_photos, emptyList(), 0)

        photosAdapter.setOnCheckPhotoItemClickListener(this)

        rv_emp_photos.addItemDecoration(GridItemDecoration(resources.getDimension(R.dimen.dp_10).toInt(), Color.WHITE))

        rv_emp_photos.adapter = photosAdapter

        subscribeUI(photosAdapter)

        getEmployeeProtection()

        tv_save_emp_check.onClick {
            // 保存员工防护
            if (mImageList.count { !it.key.isNullOrEmpty() } > 0) {
                val sb = StringBuffer()
                mImageList.filter { !it.key.isNullOrEmpty() }.forEach {
                    sb.append(it.key+",")
                }
                // Keys a and b build "a,b," and the substring drops the last comma to give "a,b".
                // The check above ensures at least one key was appended.
                saveEmployeeProtection(sb.substring(0,sb.length-1))
            }else{
                Toast.makeText(this@EmployeeProtectionActivity, "请先上传图片", Toast.LENGTH_SHORT).show()
            }

        }
    }

    private fun subscribeUI(photosAdapter: CheckPhotosAdapter) {

        // 获取员工防护
        mEpidemicViewModel.getEpidemicDailyResult.observe(this, Observer {
            hideLoading()

            if (it == null)
                return@Observer

            mKey = it.key

            if (it.protectPictures.isNullOrEmpty()) {

                mImageList.clear()
                mImageList.addAll(initImage)

                photosAdapter.setNewData(mImageList)
            } else {

                originImgNum = it.protectPictures.size

                mImageList.clear()
                mImageList.addAll(it.protectPictures)
                // For example, three returned pictures give five placeholders, for eight slots in
                // all.
                var randomNum = MAX_IMAGES - it.protectPictures.size

                for (i in 0 until randomNum) {
                    mImageList.add(EpidemicImagesVO("",""))
                }

                photosAdapter.setNewData(mImageList)
            }
        })

        // 上传图片结果
        mMainViewModel.fileUploadResult.observe(this, Observer {
            hideLoading()
            it?.let {
                Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show()

                // Only the first row of the upload result is placed into the grid.
                it.rows?.let { rows ->

                    rows[0]?.let {row ->

                        handleImage(row, photosAdapter)
                    }
                }
            }
        })

        // 员工防护接口
        mEpidemicViewModel.saveEpidemicDailyResult.observe(this, Observer {
            hideLoading()

            if (it == null)
                return@Observer

            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()

            // On failure the screen stays open after the message, so the user can retry.
            if (it.isSuccess) {
                finish()
            }
        })
    }

    private fun handleImage(row: Row, photosAdapter: CheckPhotosAdapter) {

        // Example: with originImgNum 2 and eight slots, the photo goes in at index 2. That makes
        // nine entries, and removing the last placeholder brings it back to eight. originImgNum
        // then becomes 3.
        mImageList.add(originImgNum, EpidemicImagesVO(row.url,row.key))

        mImageList.removeAt(mImageList.lastIndex)

        photosAdapter.setNewData(mImageList)

        originImgNum += 1
    }

    override fun onCheckPhotoItemClick() {
        // Request code 1201 must match the check in onActivityResult, or the captured photo is
        // ignored.
        startActivityForResult<CameraActivity>(1201, "need_edit" to false)
    }

    override fun onPhotoDelete(position: Int) {
        // Removing the slot and then appending a blank keeps the list length unchanged.
        // originImgNum only drops when the deleted position was one of the filled slots.
        mImageList.removeAt(position)

        if (position < originImgNum) {
            originImgNum -= 1
        }

        mImageList.add(EpidemicImagesVO("",""))

        photosAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A photo is uploaded only for an OK result with request 1201 and a non-null image_path.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1201) {
                data?.let {
                    // 当前图片路径
                    val imgPath = it.getStringExtra("image_path")
                    imgPath?.let {
                        uploadPic(it)
                    }
                }
            }
        }
    }

    /**
     * 获取员工防护
     */
    private fun getEmployeeProtection() {
        // Query by the formKey extra. Its result arrives in getEpidemicDailyResult.
        mEpidemicViewModel.getEpidemicDaily(mapOf("formKey" to mFormKey))
    }

    /**
     * 上传图片
     */
    private fun uploadPic(path: String) {
        showLoading(null)
        // The upload result arrives in fileUploadResult, which hides the loading indicator.
        mMainViewModel.fileUpload(listOf(path))
    }

    /**
     * 保存员工防护
     */
    private fun saveEmployeeProtection(imgsPath: String) {
        showLoading(null)
        mEpidemicViewModel.saveEpidemicDaily(mapOf(Pair("key",mKey),Pair("protectPictures",imgsPath)))
    }

    companion object {
        /**
         * Number of photo slots the grid is padded to.
         */
        const val MAX_IMAGES = 8
    }
}
