/*
 * Lets the user pick an address by searching place suggestions within a city, then returns the
 * choice to the calling screen as a result. initView wires the search box so each text change or
 * IME search action sends the trimmed text to the suggestion search. The search listener then
 * refills addressList and the adapter with entries that carry coordinates. Item clicks store an
 * address and coordinates, and the header's right button finishes with RESULT_OK carrying them. A
 * one-shot location request started at the end of initView replaces the default city with the
 * device's city for later searches, and onDestroy releases both the search and the location
 * client.
 */
package com.elvitra.executive.modules.matter.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener
import com.baidu.mapapi.search.sug.SuggestionResult
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.utils.StatusBarUtils
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.R
import com.elvitra.executive.modules.matter.model.response.AddressListVO
import com.elvitra.executive.modules.matter.ui.adapter.SelectAddressAdapter
import com.elvitra.executive.widget.view.HeaderBar

import kotlinx.android.synthetic.main.activity_select_address.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class AddressListActivity : BaseActivity(), SelectAddressAdapter.OnCompanyItemClickListener {
    private lateinit var communityAdapter: SelectAddressAdapter
    /**
     * Set only through onCompanyItemClick; while it is empty, the right button falls back to the
     * typed text.
     */
    private var mAddress: String = ""
    private var longitude: String = ""
    private var latitude: String = ""
    /**
     * One list is reused for every response: it is cleared and refilled by the suggestion
     * listener, then handed to the adapter.
     */
    private var addressList = arrayListOf<AddressListVO>()
    //当前城市 定位
    private var city: String = "北京市"
    //获取地点输入提示检索实例
    private val mSuggestionSearch: SuggestionSearch by lazy { SuggestionSearch.newInstance() }
    /**
     * Suggestions without a point (pt) are dropped, so every listed entry has coordinates, and
     * each entry starts unselected.
     */
    var listener = object : OnGetSuggestionResultListener {
        override fun onGetSuggestionResult(suggestionResult: SuggestionResult) {
            if (null != suggestionResult && null != suggestionResult.allSuggestions) {
                addressList.clear()
                for (info in suggestionResult.allSuggestions) {
                    if (info.pt != null) {
                        val addressListVO = AddressListVO(
                            info.key,
                            info.pt.longitude.toString(),
                            info.pt.latitude.toString(),
                            info.address,
                            false
                        )
                        addressList.add(addressListVO)
                    }
                }
                // Replaces the adapter's content, so each response discards the previous results
                // rather than appending to them.
                communityAdapter.setNewData(addressList)
            }
        }
    }
    override fun initView(savedInstanceState: Bundle?) {
        // The first access to the lazy property creates the search instance here, before any text
        // change can call getAddressList.
        mSuggestionSearch.setOnGetSuggestionResultListener(listener); //初始化监听
        StatusBarUtils.setDarkMode(this)
        hb_bar.findViewById<TextView>(R.id.mSettingTv).textSize = 18f
        val manager = LinearLayoutManager(mContext)
        rv_address.layoutManager = manager
        communityAdapter = SelectAddressAdapter(R.layout.item_select_company, mutableListOf())
        communityAdapter.setOnCompanyItemClickListener(this)
        rv_address.adapter = communityAdapter
        // Returns true for every action, so non-search actions are consumed as well.
        et_community_search.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //执行搜索操作
                hiddenKeyboard()
                getAddressList()
            }
            true
        }
        et_community_search.addTextChangedListener(MyEditTextListener())
        iv_clear_edit.onClick {
            // Clearing the text fires MyEditTextListener, which sends a request with an empty
            // keyword.
            et_community_search.setText(Editable.Factory.getInstance().newEditable(""))
        }
        // A tapped suggestion wins. Otherwise the trimmed typed text is returned with empty
        // longitude and latitude. If both are empty, a toast is shown and the screen stays open.
        hb_bar.setRightClick {
            if (mAddress.isNotEmpty()) {
                val intent = Intent()
                intent.putExtra("address", mAddress)
                intent.putExtra("longitude", longitude)
                intent.putExtra("latitude", latitude)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                if (et_community_search.text.toString().trim().isNotEmpty()) {
                    val intent = Intent()
                    intent.putExtra("address", et_community_search.text.toString().trim())
                    intent.putExtra("longitude", "")
                    intent.putExtra("latitude", "")
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    ToastUtils.showToast(mContext, "地址不能为空")
                }
            }

        }
        // Until the location callback arrives, searches use the default city.
        getCurrentLocationLatLng()
    }

    inner class MyEditTextListener : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            // Runs on every keystroke, so each character typed sends a new suggestion request.
            getAddressList()
        }

        override fun afterTextChanged(editable: Editable?) {

        }
    }

    /**
     * Only an item reported as selected updates the stored values. A click on an item whose
     * isSelect is false leaves the previous selection in place.
     */
    override fun onCompanyItemClick(item: AddressListVO) {
        if (item.isSelect) {
            mAddress = item.address
            longitude = item.longitude
            latitude = item.latitude
        }
    }

    /**
     * 搜索获取地址列表
     */
    private fun getAddressList() {
        val address = et_community_search.text.toString().trim()
        // The request is scoped to the current city value, which is the default until the location
        // callback replaces it.
        mSuggestionSearch.requestSuggestion(
            SuggestionSearchOption().city(
                city
            ).keyword(address)
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_address
    }

    //声明LocationClient类
    private val mLocationClient: LocationClient by lazy { LocationClient(applicationContext) }
    private val mLocationOption: LocationClientOption by lazy { LocationClientOption() }

    private fun getCurrentLocationLatLng() {
        mLocationClient.registerLocationListener(myLocationListener)
        // 设置定位条件
        // 是否需要地址信息
        mLocationOption.setIsNeedAddress(true)
        mLocationOption.setNeedNewVersionRgc(true)//使用新版逆地理编码获取地址信息
        // The options are applied before start so the request asks for address data, which is
        // where location.city comes from.
        mLocationClient.locOption = mLocationOption
        //  开始定位
        mLocationClient.start()
        // Paired with hideLoading in the location callback.
        showLoading("加载中...")
    }
    //实现定位回调
    private var myLocationListener: BDAbstractLocationListener = object : BDAbstractLocationListener() {
        // The client is stopped on the first callback, so only one fix is used. The city stays
        // unchanged when the location or its city is null.
        override fun onReceiveLocation(location: BDLocation?) {
            hideLoading()
            mLocationClient.stop()
            if (location != null) {
                if (location.city != null) {
                    city = location.city
                }
            }
        }
    }
    /**
     * Destroys the search instance, then unregisters the location listener before stopping the
     * client.
     */
    override fun onDestroy() {
        super.onDestroy()
        mSuggestionSearch.destroy()
        mLocationClient.unRegisterLocationListener(myLocationListener)
        mLocationClient.stop()
    }
}
