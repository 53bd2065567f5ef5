/*
 * Shows a daily epidemic record with four photo grids: process, potion, pickup and kill record.
 * The screen loads the record by form key and lets the user add or remove photos. Each photo is
 * uploaded first, and the keys of all four grids are saved together. initView builds the grids,
 * subscribeUI attaches three result observers, and getEpidemicDaily starts the load, whose result
 * handleDaily spreads into the four lists. A grid tap records mUploadType, opens the camera or
 * picker, and passes the chosen paths to uploadPic; when the upload result arrives, handleImage
 * uses mUploadType to pick which list gets the new photos. The save button joins each list's
 * non-empty keys with commas and submits them.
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
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.syvara.core.photo.photopicker.camera.CameraActivity
import com.syvara.core.utils.DeviceUtils
import com.syvara.core.weight.GridItemDecoration
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.Row
import com.elvitra.executive.data.bean.epidemic.EpidemicDailyVO
import com.elvitra.executive.data.bean.epidemic.EpidemicImagesVO
import com.elvitra.executive.modules.epidemic.adapter.CheckPhotosAdapter
import com.elvitra.executive.modules.epidemic.model.EpidemicViewModel
import com.elvitra.executive.modules.epidemic.model.EpidemicViewModelFactory
import com.elvitra.executive.modules.main.model.MainViewModel
import com.elvitra.executive.modules.main.model.MainViewModelFactory
import com.elvitra.executive.widget.SelectPhotoOnlyPop
import java.util.LinkedHashMap
import kotlinx.android.synthetic.main.activity_key_area_elimination.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

/**
 * The activity itself is the click listener for the process-photo grid, while the other three
 * grids each get an inner listener class.
 */
class KeyAreaEliminationActivity : BaseToolBarActivity(), CheckPhotosAdapter.OnCheckPhotoItemClickListener {

    private val mEpidemicViewModel by lazy { ViewModelProviders.of(this, EpidemicViewModelFactory()).get(EpidemicViewModel::class.java) }
    private val mMainViewModel by lazy { ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java) }

    /**
     * Read once from the launching intent; it is sent as "formKey" when loading and as "key" when
     * saving, where null becomes an empty string.
     */
    private val mFormKey by lazy { intent.getStringExtra("formKey") }

    /**
     * Each list holds real photos first, then at most one empty-key placeholder slot, except the
     * process list, which is padded with placeholders to eight entries.
     */
    private val mImageList = ArrayList<EpidemicImagesVO>()
    private val mWaterList = ArrayList<EpidemicImagesVO>()
    private val mPickupList = ArrayList<EpidemicImagesVO>()
    private val mKillList = ArrayList<EpidemicImagesVO>()

    /**
     * Stays -1 until a grid is tapped, then 0 process, 1 potion, 2 pickup or 3 kill; handleImage
     * reads it when the upload result arrives, so the grid tapped last decides where the photos
     * go.
     */
    private var mUploadType = -1
    /**
     * Each counter is the number of real photos at the front of its list, and so the index where
     * the next uploaded photo is inserted, ahead of the placeholders.
     */
    private var originXSImgNum = 0 //过程图片数
    private var originWSNum = 0 //药水图片数
    private var originLYRNum = 0 //领用图片数
    private var originXSRNum = 0 //消杀图片数

    private var mKey = ""

    /**
     * Eight empty entries that fill the process grid when the record has no process pictures;
     * their empty keys are skipped on save.
     */
    private val initImage = listOf(
            EpidemicImagesVO("", ""),
            EpidemicImagesVO("", ""),
            EpidemicImagesVO("", ""),
            EpidemicImagesVO("", ""),
            EpidemicImagesVO("", ""),
            EpidemicImagesVO("", ""),
            EpidemicImagesVO("", ""),
            EpidemicImagesVO("", "")
    )

    /**
     * One empty entry used as the add slot for an empty potion, pickup or kill grid; in that case
     * the matching list stays empty and its counter stays 0.
     */
    private val addImg = listOf(EpidemicImagesVO("", ""))

    /**
     * Created on first use; photos picked in it go to MyPhotoPickListener and then to uploadPic.
     */
    private val photoPop by lazy { SelectPhotoOnlyPop(this, MyPhotoPickListener()) }

    private lateinit var photosAdapter: CheckPhotosAdapter
    private lateinit var waterAdapter: CheckPhotosAdapter
    private lateinit var pickupRecordAdapter: CheckPhotosAdapter
    private lateinit var killRecordAdapter: CheckPhotosAdapter


    override fun getLayoutId() = R.layout.activity_key_area_elimination

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar(R.string.key_area_elimination)
        toolbarDividerShow(true)

        // All four grids use four columns and the same spacing; the last adapter argument is 0
        // here and 1 for the other three grids.
        rv_key_photos.layoutManager = GridLayoutManager(mContext, 4)
        photosAdapter = CheckPhotosAdapter(R.layout.item_check_photos, emptyList(), 0)
        photosAdapter.setOnCheckPhotoItemClickListener(this)
        rv_key_photos.addItemDecoration(GridItemDecoration(
                resources.getDimension(R.dimen.dp_10).toInt(), Color.WHITE))
        rv_key_photos.adapter = photosAdapter

        rv_water_eg.layoutManager = GridLayoutManager(mContext, 4)
        waterAdapter = CheckPhotosAdapter(R.layout.item_check_photos, emptyList(), 1)
        waterAdapter.setOnCheckPhotoItemClickListener(WaterEgListener())
        rv_water_eg.addItemDecoration(GridItemDecoration(
                resources.getDimension(R.dimen.dp_10).toInt(), Color.WHITE))
        rv_water_eg.adapter = waterAdapter

        rv_pickup_record.layoutManager = GridLayoutManager(mContext, 4)
        pickupRecordAdapter = CheckPhotosAdapter(R.layout.item_check_photos, emptyList(), 1)
        pickupRecordAdapter.setOnCheckPhotoItemClickListener(PickupRecordListener())
        rv_pickup_record.addItemDecoration(GridItemDecoration(
                resources.getDimension(R.dimen.dp_10).toInt(), Color.WHITE))
        rv_pickup_record.adapter = pickupRecordAdapter

        rv_kill_record.layoutManager = GridLayoutManager(mContext, 4)
        killRecordAdapter = CheckPhotosAdapter(R.layout.item_check_photos, emptyList(), 1)
        killRecordAdapter.setOnCheckPhotoItemClickListener(KillRecordListener())
        rv_kill_record.addItemDecoration(GridItemDecoration(
                resources.getDimension(R.dimen.dp_10).toInt(), Color.WHITE))
        rv_kill_record.adapter = killRecordAdapter

        // Observers are attached before the first load request is made.
        subscribeUI(photosAdapter)

        getEpidemicDaily()
        initWaterSize()
        tv_save_area_check.onClick {
            // Builds a comma-joined string of non-empty keys, for example keys "a", "" and "b"
            // give "a,b," and then "a,b"; an empty list or one with only placeholders gives an
            // empty string.
            val imgKeys = if (mImageList.size > 0) {
                val key = StringBuffer()
                mImageList.forEach {
                    if (!it.key.isNullOrEmpty()) {
                        key.append(it.key + ",")
                    }
                }
                // A buffer longer than one character holds at least one key plus its comma, and
                // the substring drops the trailing comma.
                if (key.length > 1) key.substring(0, key.lastIndex) else ""
            } else {
                ""
            }
            val waterKeys = if (mWaterList.size > 0) {
                val key = StringBuffer()
                mWaterList.forEach {
                    if (!it.key.isNullOrEmpty()) {
                        key.append(it.key + ",")
                    }
                }
                if (key.length > 1) key.substring(0, key.lastIndex) else ""
            } else {
                ""
            }
            val pickupKeys = if (mPickupList.size > 0) {
                val key = StringBuffer()
                mPickupList.forEach {
                    if (!it.key.isNullOrEmpty()) {
                        key.append(it.key + ",")
                    }
                }
                if (key.length > 1) key.substring(0, key.lastIndex) else ""
            } else {
                ""
            }
            val killKeys = if (mKillList.size > 0) {
                val key = StringBuffer()
                mKillList.forEach {
                    if (!it.key.isNullOrEmpty()) {
                        key.append(it.key + ",")
                    }
                }
                if (key.length > 1) key.substring(0, key.lastIndex) else ""
            } else {
                ""
            }
            // The four joined strings are passed in the order process, potion, pickup, kill, which
            // is the parameter order of saveEpidemicDaily.
            saveEpidemicDaily(imgKeys, waterKeys, pickupKeys, killKeys)
        }
    }

    /**
     * Makes the sample image a square one quarter of the screen width minus dp_92; with a 1080 px
     * screen and 276 px for dp_92 each side is (1080 - 276) / 4 = 201 px.
     */
    private fun initWaterSize() {
        val layoutParams = iv_water_eg.layoutParams
        layoutParams.width =
                (DeviceUtils.getScreenWidth(mContext) - resources.getDimension(R.dimen.dp_92).toInt()) / 4
        layoutParams.height =
                (DeviceUtils.getScreenWidth(mContext) - resources.getDimension(R.dimen.dp_92).toInt()) / 4

        iv_water_eg.layoutParams = layoutParams
    }

    private fun subscribeUI(photosAdapter: CheckPhotosAdapter) {
        // Every observer hides the loading indicator first, so a null result still ends the
        // spinner started by the request.
        mEpidemicViewModel.getEpidemicDailyResult.observe(this, Observer {
            hideLoading()
            it ?: return@Observer
            handleDaily(it)
        })

        mMainViewModel.fileUploadResult.observe(this, Observer {
            hideLoading()
            it ?: return@Observer
            Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show()
            // The toast is shown before the null check on rows, so a result with no rows shows it
            // but changes no grid.
            handleImage(it.rows ?: return@Observer)
        })

        mEpidemicViewModel.saveEpidemicDailyResult.observe(this, Observer {
            hideLoading()
            it ?: return@Observer
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            // The server message is shown either way, and the screen closes only on success.
            if (it.isSuccess) {
                finish()
            }
        })
    }

    private fun handleDaily(bean: EpidemicDailyVO) {
        bean.apply {
            mKey = key

            // With no process pictures, the grid shows eight placeholders and its counter stays 0.
            if (processPictures.isNullOrEmpty()) {
                mImageList.clear()
                mImageList.addAll(initImage)
                photosAdapter.setNewData(mImageList)
            } else {
                // The counter starts at the number of loaded pictures, so uploads are inserted
                // right after them.
                originXSImgNum = processPictures!!.size
                mImageList.clear()
                mImageList.addAll(processPictures!!)
                // Pads the list to eight entries; for example three pictures get five
                // placeholders, and eight or more get none.
                for (i in 0 until (8 - processPictures!!.size)) {
                    mImageList.add(EpidemicImagesVO("", ""))
                }
                photosAdapter.setNewData(mImageList)
            }

            if (potionPictures.isNullOrEmpty()) {
                // With no potion pictures, only the shared add slot is shown.
                waterAdapter.setNewData(addImg)
            } else {
                originWSNum = potionPictures!!.size
                mWaterList.clear()
                mWaterList.addAll(potionPictures!!)
                // A placeholder is added only below the cap of nine, so a full grid offers no add
                // slot; the pickup grid uses the same cap and the kill grid uses 30.
                if (potionPictures!!.size < 9) {
                    mWaterList.add(EpidemicImagesVO("", ""))
                }
                waterAdapter.setNewData(mWaterList)
            }

            if (usePictures.isNullOrEmpty()) {
                pickupRecordAdapter.setNewData(addImg)
            } else {
                originLYRNum = usePictures!!.size
                mPickupList.clear()
                mPickupList.addAll(usePictures!!)
                if (usePictures!!.size < 9) {
                    mPickupList.add(EpidemicImagesVO("", ""))
                }
                pickupRecordAdapter.setNewData(mPickupList)
            }

            if (recordPictures.isNullOrEmpty()) {
                killRecordAdapter.setNewData(addImg)
            } else {
                originXSRNum = recordPictures!!.size
                mKillList.clear()
                mKillList.addAll(recordPictures!!)
                if (recordPictures!!.size < 30) {
                    mKillList.add(EpidemicImagesVO("", ""))
                }
                killRecordAdapter.setNewData(mKillList)
            }
        }

    }

    private fun handleImage(rows: List<Row>) {
        when (mUploadType) {
            0 -> {
                // Only the first returned row is used, because the process grid receives one
                // camera shot at a time.
                mImageList.add(originXSImgNum, EpidemicImagesVO(rows[0].url, rows[0].key))
                // Dropping the last entry keeps eight slots; for example three photos and five
                // placeholders become nine entries after the insert, then eight, and the counter
                // moves to 4.
                mImageList.removeAt(mImageList.lastIndex)
                photosAdapter.setNewData(mImageList)
                originXSImgNum++
            }

            1 -> {
                rows.forEach {
                    // Rows are inserted in order at the moving counter, so they follow the earlier
                    // photos and stay ahead of the placeholder.
                    mWaterList.add(originWSNum, EpidemicImagesVO(it.url, it.key))
                    originWSNum += 1
                }
                // A non-empty last key means the list has no placeholder (for example it started
                // empty), so one is added below the cap; otherwise the placeholder is dropped once
                // the list exceeds nine.
                if (mWaterList.last().key != "") {
                    if (mWaterList.size < 9) mWaterList.add(EpidemicImagesVO("", ""))
                } else {
                    // For example seven photos plus a placeholder, after two uploads, become nine
                    // photos plus the placeholder, ten entries, and the placeholder is removed.
                    if (mWaterList.size > 9) {
                        mWaterList.removeAt(mWaterList.lastIndex)
                    }
                }
                waterAdapter.setNewData(mWaterList)
            }

            2 -> {
                rows.forEach {
                    mPickupList.add(originLYRNum, EpidemicImagesVO(it.url, it.key))
                    originLYRNum += 1
                }
                if (mPickupList.last().key != "") {
                    if (mPickupList.size < 9) mPickupList.add(EpidemicImagesVO("", ""))
                } else {
                    if (mPickupList.size > 9) {
                        mPickupList.removeAt(mPickupList.lastIndex)
                    }
                }
                pickupRecordAdapter.setNewData(mPickupList)
            }

            3 -> {
                rows.forEach {
                    mKillList.add(originXSRNum, EpidemicImagesVO(it.url, it.key))
                    originXSRNum += 1
                }
                if (mKillList.last().key != "") {
                    if (mKillList.size < 30) mKillList.add(EpidemicImagesVO("", ""))
                } else {
                    if (mKillList.size > 30) {
                        mKillList.removeAt(mKillList.lastIndex)
                    }
                }
                killRecordAdapter.setNewData(mKillList)
            }
        }
    }

    inner class WaterEgListener : CheckPhotosAdapter.OnCheckPhotoItemClickListener {
        override fun onCheckPhotoItemClick() {
            mUploadType = 1
            // The popup limit is nine for an empty list; otherwise the placeholder counts as free,
            // so four photos plus the placeholder (size 5) allow five more.
            if (mWaterList.size == 0) {
                showSelPicPop(9 - mWaterList.size)
            } else {
                showSelPicPop(9 - mWaterList.size + 1)
            }
        }

        override fun onPhotoDelete(position: Int) {
            // After a removal, a placeholder is re-added only if the list is under nine and ends
            // with a real photo, as when a full grid of nine becomes eight.
            originWSNum--
            mWaterList.removeAt(position)
            if (mWaterList.size < 9 && mWaterList.last().key != "") {
                mWaterList.add(EpidemicImagesVO("", ""))
            }
            waterAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Works the same way as WaterEgListener on the pickup list, with type 2 and a cap of nine.
     */
    inner class PickupRecordListener : CheckPhotosAdapter.OnCheckPhotoItemClickListener {
        override fun onCheckPhotoItemClick() {
            mUploadType = 2
            if (mPickupList.size == 0) {
                showSelPicPop(9 - mPickupList.size)
            } else {
                showSelPicPop(9 - mPickupList.size + 1)
            }
        }

        override fun onPhotoDelete(position: Int) {
            originLYRNum--
            mPickupList.removeAt(position)
            if (mPickupList.size < 9 && mPickupList.last().key != "") {
                mPickupList.add(EpidemicImagesVO("", ""))
            }
            pickupRecordAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Works the same way as WaterEgListener on the kill-record list, with type 3 and a cap of 30.
     */
    inner class KillRecordListener : CheckPhotosAdapter.OnCheckPhotoItemClickListener {
        override fun onCheckPhotoItemClick() {
            mUploadType = 3
            if (mKillList.size == 0) {
                showSelPicPop(30 - mKillList.size)
            } else {
                showSelPicPop(30 - mKillList.size + 1)
            }
        }

        override fun onPhotoDelete(position: Int) {
            originXSRNum--
            mKillList.removeAt(position)
            if (mKillList.size < 30 && mKillList.last().key != "") {
                mKillList.add(EpidemicImagesVO("", ""))
            }
            killRecordAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The count limit is set before showing, and all three picker grids anchor the popup to the
     * potion grid view.
     */
    private fun showSelPicPop(num: Int) {
        photoPop.setTotalPhoto(num)
        photoPop.showAtLocation(rv_water_eg)
    }

    override fun onCheckPhotoItemClick() {
        mUploadType = 0
        // Request code 1201 must match the check in onActivityResult, which routes the returned
        // path to the upload.
        startActivityForResult<CameraActivity>(1201, "need_edit" to false)
    }

    override fun onPhotoDelete(position: Int) {
        originXSImgNum--
        mImageList.removeAt(position)
        // A placeholder is appended after each removal so the process grid keeps its eight slots.
        mImageList.add(EpidemicImagesVO("", ""))
        photosAdapter.notifyDataSetChanged()
    }

    /**
     * Only a successful result for request 1201 with an "image_path" extra leads to an upload; any
     * other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1201) {
                data ?: return
                val imgPath = data.getStringExtra("image_path")
                imgPath ?: return
                uploadPic(listOf(imgPath))
            }
        }
    }

    private fun getEpidemicDaily() {
        mEpidemicViewModel.getEpidemicDaily(mapOf("formKey" to mFormKey))
    }

    /**
     * The loading indicator shown here is hidden by the fileUploadResult observer.
     */
    private fun uploadPic(paths: List<String>) {
        showLoading(null)
        mMainViewModel.fileUpload(paths)
    }

    private fun saveEpidemicDaily(processImgs: String, waterImgs: String, pickupImgs: String, killImgs: String) {
        showLoading(null)
        // Sends "key" and the four comma-joined picture fields in insertion order.
        val map = LinkedHashMap<String, Any>()
        map["key"] = mFormKey ?: ""
        map["processPictures"] = processImgs
        map["potionPictures"] = waterImgs
        map["usePictures"] = pickupImgs
        map["recordPictures"] = killImgs
        mEpidemicViewModel.saveEpidemicDaily(map)
    }

    private inner class MyPhotoPickListener : OnPhotoPickListener {
        /**
         * A cancelled pick uploads nothing; otherwise all picked paths are uploaded in one request
         * and handled together by handleImage.
         */
        override fun onPhotoPick(userCancel: Boolean, list: MutableList<String>) {
            if (!userCancel) {
                uploadPic(list)
            }
        }

        /**
         * No action is taken; process-grid camera shots come back through onActivityResult
         * instead.
         */
        override fun onPhotoCapture(path: String) {

        }
    }

    /**
     * These hold the same values as the caps written as literals above: eight process slots, nine
     * for the potion and pickup grids, and 30 for kill records.
     */
    companion object {
        const val CHECK_MAX_IMAGES = 8
        const val RECORD_MAX_IMAGES = 9
        const val OTHERS_MAX_IMAGES = 30
    }
}
