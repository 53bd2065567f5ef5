/*
 * Edits one scouted shop record: it creates a new record when opened with scouting keys and
 * coordinates, or loads and updates an existing one when opened with a primary key. Form input is
 * collected into the shared `param` object, and photos are held in `adapter`. On save, local
 * photos are uploaded first through `MainViewModel`. The upload result swaps in server URLs and
 * keys, then `toSave` copies those keys into `param.pictures` and calls add or update on
 * `ScoutingViewModel`. Observers close the screen once a save succeeds, and also when a detail
 * load returns nothing.
 */
package com.elvitra.executive.modules.exploration.ui.business

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.MediaUtils
import com.syvara.core.utils.PickerVO
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.exploration.BusinessScoutingShopVO
import com.elvitra.executive.event.RefreshShopListEvent
import com.elvitra.executive.modules.exploration.adapter.ShopPhotosAdapter
import com.elvitra.executive.modules.exploration.model.ScoutingViewModel
import com.elvitra.executive.modules.exploration.model.ScoutingViewModelFactory
import com.elvitra.executive.modules.exploration.ui.operation.photo.OperationExplorationPhotoActivity
import com.elvitra.executive.modules.main.model.MainViewModel
import com.elvitra.executive.modules.main.model.MainViewModelFactory
import com.elvitra.executive.modules.web.WebViewBugUtil
import com.elvitra.executive.util.CashierInputFilter
import com.elvitra.executive.widget.SelectPhotoOnlyPop
import com.elvitra.executive.widget.SelectPhotoPop
import kotlinx.android.synthetic.main.activity_shop_detail.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * The screen holds no more than `maxCount` photos, and the adapter's data keeps a single add
 * placeholder at the end whenever there is room for more.
 */
class ShopDetailActivity : BaseActivity() {

    /**
     * Used only for file upload; its `fileUploadResult` observer continues the save flow.
     */
    private val mMainViewModel by lazy {
        ViewModelProviders.of(this, MainViewModelFactory())
            .get(MainViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_shop_detail
    /**
     * Created on the first tap of the add placeholder and reused after that.
     */
    private var photoPop: SelectPhotoOnlyPop? = null
    private val maxCount = 9
    /**
     * The list mixes photos picked on the device (`isLocalData` true, `fileUrl` is a path) with
     * uploaded ones (`fileKey` set) and the add placeholder.
     */
    private val adapter = ShopPhotosAdapter()

    /**
     * Read from the intent under "key"; when it is non-null the screen loads that record and saves
     * through update rather than add.
     */
    private val primaryKey: String? by lazy { intent.getStringExtra("key") }
    private val scoutingRecordKey: String? by lazy { intent.getStringExtra("scoutingRecordKey") }
    private val formKey: String? by lazy { intent.getStringExtra("formKey") }
    /**
     * Coordinates arrive as strings and are used as fallbacks whenever the address picker or the
     * loaded record gives none.
     */
    private val longitude: String? by lazy { intent.getStringExtra("longitude") }
    private val latitude: String? by lazy { intent.getStringExtra("latitude") }

    /**
     * Form state that is filled field by field. It is replaced wholesale when a detail load
     * completes, so any reference to the old object goes stale.
     */
    internal var param = BusinessScoutingShopVO()

    private val scoutingViewModel by lazy {
        ViewModelProviders.of(this, ScoutingViewModelFactory())
            .get(ScoutingViewModel::class.java)
    }

    /**
     * Each option uses the same text for key and label, so the stored key is also what the view
     * shows.
     */
    private val housePropertyList: MutableList<PickerVO> by lazy {
        mutableListOf(
            PickerVO("物业用房", "物业用房"),
            PickerVO("商铺", "商铺"),
            PickerVO("临建", "临建")
        )
    }

    private val shopStatusList: MutableList<PickerVO> by lazy {
        mutableListOf(
            PickerVO("出租", "出租"),
            PickerVO("空置", "空置"),
            PickerVO("占用", "占用")
        )
    }

    /**
     * Listeners and observers are registered before the detail request is sent, so the response
     * always reaches `scoutingShopDetailLiveData`'s observer.
     */
    override fun initView(savedInstanceState: Bundle?) {
        param.primaryKey = primaryKey
        param.scoutingRecordKey = scoutingRecordKey
        param.scoutingTaskKey = formKey

        // The shop code row only has meaning for an existing record, so it is hidden in create
        // mode.
        if (param.primaryKey.isNullOrEmpty()) {
            ll_code.visibility = View.GONE
        } else {
            ll_code.visibility = View.VISIBLE
        }
        et_area.filters = arrayOf(CashierInputFilter())
        et_arount_price.filters = arrayOf(CashierInputFilter())

        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.addItemDecoration(
            OperationExplorationPhotoActivity.SpaceItemDecoration(
                recyclerView.resources.getDimension(R.dimen.dp_3).toInt()
            )
        )
        recyclerView.adapter = adapter
        adapter.bindToRecyclerView(recyclerView)
        // The list starts with only the add placeholder; `setupUI` replaces it when an existing
        // record loads.
        adapter.setNewData(mutableListOf(BusinessScoutingShopVO.PhotoBean(isAddItem = true)))

        WebViewBugUtil.assistActivity(this)
        initListener()
        subscribeUI()


        //详情查看
        primaryKey?.let {
            // The loading dialog cannot be dismissed, and it stays until the detail observer calls
            // `hideLoading`.
            showLoadingCannotCancel("正在加载")
            scoutingViewModel.scoutingShopDetail(it)
        }
    }

    /**
     * Hides the soft keyboard whenever the screen leaves the foreground.
     */
    override fun onStop() {
        super.onStop()
        hideInput()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                SelectPhotoPop.REQUEST_CODE_CAMERA -> {
                    // A camera capture returns one path, which goes through the same limit check
                    // as gallery picks.
                    data?.getStringExtra("image_path")?.let { addPhoto(mutableListOf(it)) }
                }
                // The request code 2020 matches the address picker launched from `tv_address`.
                2020 -> {
                    param.address = data?.getStringExtra("address")
                    param.latitude =
                        data?.getStringExtra("latitude") ?: latitude
                    param.longitude =
                        data?.getStringExtra("longitude") ?: longitude

                    tv_address.text = param.address
                }
            }
        }
    }

    private fun initListener() {
        header.setRightClick {
            // A local photo with no path becomes an empty string, so it still counts as something
            // to upload.
            val toUpload = adapter.data.filter { it.isLocalData }.map { it.fileUrl ?: "" }
            // Saving needs at least one photo, either a local one waiting for upload or one
            // already uploaded; the add placeholder counts as neither.
            if (toUpload.isEmpty() && adapter.data.none { !it.isLocalData && !it.isAddItem }) {
                showShortToast("请选择图片")
                return@setRightClick
            }

            // A non-numeric or blank area becomes null, and the check below then rejects it.
            param.area = et_area.text.toString().toDoubleOrNull()
            param.community = et_community.text.toString()
            param.arountPrice = et_arount_price.text.toString().toDoubleOrNull()

            // A radio group with nothing checked yields false, because no button id can equal -1.
            param.hasPower = rg_has_power.checkedRadioButtonId == rb_has_power_true.id
            param.hasWater = rg_has_water.checkedRadioButtonId == rb_has_water_true.id
            param.hasGas = rg_has_gas.checkedRadioButtonId == rb_has_gas_true.id

            if (param.area == null) {
                showShortToast("请输入面积")
                return@setRightClick
            }

            if (param.address.isNullOrEmpty()) {
                showShortToast("请输入商铺位置")
                return@setRightClick
            }

            if (param.houseProperty.isNullOrEmpty()) {
                showShortToast("请选择房屋性质")
                return@setRightClick
            }

            if (param.shopStatus.isNullOrEmpty()) {
                showShortToast("请选择目前商铺状态")
                return@setRightClick
            }

            // Reached only after every check passes; everything after this point is asynchronous.
            toUploadFile(toUpload)

        }
        // The add placeholder is recognised only when it sits at the last position, which
        // `sizeChange` keeps true.
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            when {
                //点击添加照片
                i == baseQuickAdapter.data.size - 1 && adapter.data[i].isAddItem -> {
                    if (photoPop == null) {
                        photoPop = SelectPhotoOnlyPop(
                            this,
                            MyPhotoPickListener()
                        )
                    }
                    // The size includes the placeholder, hence the +1. For example, 4 photos plus
                    // the placeholder gives 9 - 5 + 1 = 5 more allowed.
                    photoPop?.setTotalPhoto(maxCount - baseQuickAdapter.data.size + 1)
                    photoPop?.showAtLocation(header)
                }

                //查看图片
                else -> {
                    // Because the placeholder is last, the clicked index `i` is also the index
                    // within the filtered list of real photos.
                    MediaUtils.imageShow(
                        i,
                        ArrayList(adapter.data.filter { it.isAddItem.not() }.map { it.fileUrl })
                    )
                }
            }
        }

        tv_address.onClick {
            startActivityForResult<PoiSearchNearbyActivity>(2020)
        }
        tv_house_property.onClick {
            DialogUtils.showStringsPop(this@ShopDetailActivity, object : OnOptionsSelectListener{
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                    // `options1` indexes straight into the list that was passed to the picker.
                    param.houseProperty = housePropertyList[options1].key
                    tv_house_property.text = param.houseProperty
                }
            }, housePropertyList)
        }

        tv_shop_status.onClick {
            DialogUtils.showStringsPop(this@ShopDetailActivity, object : OnOptionsSelectListener{
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                    param.shopStatus = shopStatusList[options1].key
                    tv_shop_status.text = param.shopStatus
                }
            }, shopStatusList)
        }
    }

    /**
     * Shows a loading dialog; with nothing to upload it goes straight to `toSave`, otherwise the
     * upload observer resumes the flow.
     */
    private fun toUploadFile(uploadData: List<String>) {
        showLoadingCannotCancel("")
        if (uploadData.isEmpty()) toSave() else mMainViewModel.fileUpload(uploadData)
    }


    private fun subscribeUI() {
        // A null response ends the flow with only the dialog hidden, so the user can press save
        // again.
        mMainViewModel.fileUploadResult.observe(this, Observer { respond ->
            respond ?: run {
                hideLoading()
                return@Observer
            }
            if (param.pictures == null) param.pictures = arrayListOf()
            // Each returned row is matched to the first local item whose path contains the row's
            // `originalName`. For example, the path `/x/a.jpg` matches `originalName` `a.jpg`, and
            // that item takes the server `url` and `key` and stops being local. Rows with an empty
            // name match nothing.
            respond.rows?.forEach { rows ->
                adapter.data.firstOrNull { item ->
                    rows?.originalName.isNullOrEmpty().not() && item.isLocalData && item.fileUrl?.contains(rows?.originalName ?: "") == true

                }?.let {
                    it.fileUrl = rows?.url
                    it.fileKey = rows?.key
                    it.isLocalData = false
                }
            }
            adapter.notifyDataSetChanged()
            // Items left unmatched stay local, and `toSave` leaves them out of `pictures`.
            toSave()
        })

        // A null result keeps the screen open. A non-null result tells shop lists to refresh
        // through EventBus and then closes the screen.
        scoutingViewModel.scoutingShopLiveData.observe(this, Observer {
            hideLoading()
            if (null != it) {
                showShortToast("操作成功")
                EventBus.getDefault().post(RefreshShopListEvent())
                finish()
            }
        })

        // A failed detail load closes the screen, because there would be nothing to edit.
        scoutingViewModel.scoutingShopDetailLiveData.observe(this, Observer {
            hideLoading()
            if (it == null) {
                finish()
                return@Observer
            }

            param = it
            setupUI(param)
        })
    }

    /**
     * `obj` and `param` are the same object, so `primaryKey` decides add or update from whatever
     * `param` currently holds.
     */
    private fun toSave() {
        val obj = param
        param.pictures = obj.pictures ?: arrayListOf()
        param.pictures?.clear()
        // `pictures` is rebuilt from scratch each time, using only uploaded items that have a key.
        // Removed photos therefore drop out, and repeated saves do not duplicate keys.
        adapter.data.filter { !it.isLocalData && !it.fileKey.isNullOrEmpty() }.forEach {
            param.pictures?.add(it.fileKey!!)
        }
        if(param.latitude.isNullOrEmpty()){
            param.latitude = latitude
        }
        if(param.longitude.isNullOrEmpty()){
            param.longitude = longitude
        }
        // An empty primary key means the record does not exist on the server yet.
        if (obj.primaryKey.isNullOrEmpty()) {
            scoutingViewModel.addScoutingShop(param)
        } else {
            scoutingViewModel.updateScoutingShop(param)
        }
    }

    /**
     * This parameter shadows the `param` field; the caller passes the same object.
     */
    private fun setupUI(param: BusinessScoutingShopVO) {
        tv_code.text = param.shopCode
        et_area.setText("${param.area}")
        et_community.setText(param.community)
        tv_address.text = param.address
        tv_house_property.text = param.houseProperty
        if (param.hasPower == true) {
            rg_has_power.check(R.id.rb_has_power_true)
        } else {
            rg_has_power.check(R.id.rb_has_power_false)
        }

        if (param.hasWater == true) {
            rg_has_water.check(R.id.rb_has_water_true)
        } else {
            rg_has_water.check(R.id.rb_has_water_false)
        }

        if (param.hasGas == true) {
            rg_has_gas.check(R.id.rb_has_gas_true)
        } else {
            rg_has_gas.check(R.id.rb_has_gas_false)
        }

        tv_shop_status.text = param.shopStatus

        et_arount_price.setText(param.arountPrice?.toString() ?: "")

        // The photo entries now live only in the adapter, and `param.photoList` is nulled.
        adapter.setNewData(param.photoList)
        param.photoList = null

        // Drops entries without a URL and adds the placeholder back when there is room.
        sizeChange()
    }

    companion object {
        /**
         * Create mode: coordinates are sent as strings because `initView` reads every extra with
         * `getStringExtra`.
         */
        fun start(
            activity: Activity,
            scoutingRecordKey: String,
            formKey: String,
            longitude: Double,
            latitude: Double
        ) {
            activity.startActivity<ShopDetailActivity>(
                "scoutingRecordKey" to scoutingRecordKey,
                "formKey" to formKey,
                "longitude" to longitude.toString(),
                "latitude" to latitude.toString()
            )
        }

        /**
         * Edit mode: only the key is sent, so the scouting keys and coordinates stay null unless
         * the loaded record supplies them.
         */
        fun start(fragment: BaseFragment, primaryKey: String) {
            fragment.requireActivity()
                .startActivity<ShopDetailActivity>("key" to primaryKey)
        }
    }


    /**
     * 隐藏键盘
     */

    protected fun hideInput() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // `peekDecorView` returns null when no decor view exists yet, and then nothing is hidden.
        val v = window.peekDecorView()
        v?.let {
            inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
        }

    }

    //添加图片
    fun addPhoto(list: List<String>) {
        // Empty paths are dropped here, but the limit check below counts the unfiltered `list`.
        val photos = list.filter { it.isNotEmpty() }.map { it ->
            BusinessScoutingShopVO.PhotoBean(
                fileUrl = it,
                isLocalData = true
            )
        }
        //判读照片是否已超过上限
        if (list.size + adapter.data.size - 1 > maxCount) {
            // The data size includes the placeholder, hence the -1. For example, 7 photos plus the
            // placeholder with 3 new paths gives 3 + 8 - 1 = 11 > 9, so the whole batch is
            // rejected.
            showShortToast("最多只能选择" + maxCount + "张图片")
            return
        }
        // Inserting at `size - 1` places the new photos before the trailing placeholder.
        adapter.addData(adapter.data.size - 1, photos)
        //判断是否隐藏添加cell
        sizeChange()
    }

    /**
     * 照片list变化时
     */
    private fun sizeChange() {
        // Keeps only entries with a non-empty `fileUrl`, then appends one placeholder if fewer
        // than `maxCount` remain. With 9 photos, no placeholder is shown.
        val temp = adapter.data.filter { it.fileUrl.isNullOrEmpty().not() }
        adapter.data.clear()
        adapter.data.addAll(temp)
        if (adapter.data.size < maxCount) {
            adapter.addData(BusinessScoutingShopVO.PhotoBean(isAddItem = true))
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * A cancelled pick adds nothing; picks and captures both go through `addPhoto`.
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
     * Gives every cell left and bottom spacing, except that cells in the first column get no left
     * spacing. For example, layout position 3 gives 3 % 3 == 0, so left is 0.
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
            // The first column of the 3-column grid gets no left spacing
            if (parent.getChildLayoutPosition(view) % 3 == 0) {
                outRect.left = 0
            }

        }
    }
}
