/*
 * Provides a base view model with shared helpers for list paging, loading dialogs, toasts and
 * input checks, plus two network gates. In `upData` and `requestData`, work moves onto the
 * `networkIO` executor, and `getDataByNetStatus` decides whether the request lambda runs there.
 * When offline, `upData` stores the parameters in Room under `paramsKey`, while `requestData`
 * loads cached data for `cacheKey` into the LiveData. In both cases the request is skipped.
 */
package com.elvitra.executive.base

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.LibraryConfig
import com.syvara.core.app.manager.AppManager
import com.syvara.core.app.net.base.model.BaseViewModel
import com.syvara.core.database.RoomClient
import com.syvara.core.database.request.HttpRequestParams
import com.syvara.core.utils.AppExecutors
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.GLog
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.NetWorkUtils
import com.syvara.core.utils.ToastUtils

abstract class BaseDealWithViewModel<V : BaseDealWithRepository>(private val model: V) :
    BaseViewModel<V>(model) {
    /**
     * Resolved on first use from the library's application context, so it does not hold an
     * activity.
     */
    protected val mContext: Context by lazy { LibraryConfig.getInstance().appContext }

    /**
     * The page size is fixed at 10. For example, `currentPage` 3 yields {currentPage=3,
     * pageSize=10}.
     */
    protected fun getListParams(currentPage: Int): HashMap<String, Any> = hashMapOf(
        Pair("currentPage", currentPage),
        Pair("pageSize", 10)
    )

    /**
     * The dialog attaches to whichever activity `AppManager` currently reports.
     */
    protected fun showLoad(msg: String = "") {
        DialogUtils.showLoadingDialog(AppManager.getAppManager().currentActivity(), msg)
    }

    protected fun toast(content: String) {
        ToastUtils.showToast(mContext, content)
    }

    protected fun toast(contentId: Int) {
        ToastUtils.showToast(mContext, mContext.getString(contentId))
    }

    /**
     * Returns true, after showing `msg`, when `content` is null or empty. Callers treat true as a
     * failed check and stop.
     */
    protected fun contentIsEmpty(content: String?, msg: String): Boolean {
        return if (TextUtils.isEmpty(content)) {
            toast(msg)
            true
        } else {
            false
        }
    }

    /**
     * Only the length is checked. Null, empty or any length other than 11 returns true with a
     * toast; for example, a 10-digit string fails.
     */
    protected fun phoneError(content: String?): Boolean {
        return if (TextUtils.isEmpty(content) || content?.length != 11) {
            toast("请输入正确的手机号")
            true
        } else {
            false
        }
    }

    protected fun contentIsEmpty(content: String?, msgId: Int): Boolean {
        return if (TextUtils.isEmpty(content)) {
            toast(msgId)
            true
        } else {
            false
        }
    }

    /**
     * When offline, the parameters are saved for later and `upRequest` never runs. When online,
     * `upRequest` runs on the `networkIO` thread, so it must post any UI results itself.
     */
    protected fun upData(paramsKey: String, params: Map<String, Any>, upRequest: () -> Unit) {
        AppExecutors.getInstance().networkIO().execute {
            if (!getDataByNetStatus { saveRequestParams(paramsKey, params) }) {
                return@execute
            }
            upRequest()
        }
    }

    /**
     * When offline, cached data for `cacheKey` is delivered into `liveData` through `getDataByKey`
     * and `request` is skipped. When online, only `request` runs, on the `networkIO` thread.
     */
    protected fun <T> requestData(
        cacheKey: String,
        t: Class<T>,
        liveData: MutableLiveData<T>,
        request: () -> Unit
    ) {
        AppExecutors.getInstance().networkIO().execute {
            if (!getDataByNetStatus { getRoomData(cacheKey, t, liveData) }) {
                return@execute
            }
            request()
        }
    }

    /**
     * @description 根据请求网络状态 执行 noNet 返回网络状况 true 在线 false 离线
     */
    private fun getDataByNetStatus(noNet: () -> Unit): Boolean {
        // `noNet` is invoked only in the offline branch. An online result returns true without
        // touching Room.
        return if (NetWorkUtils.isNetworkOnline()) {
            true
        } else {
            noNet()
            false
        }
    }

    private fun saveRequestParams(paramsKey: String, params: Map<String, Any>) {
        // The map is stored as JSON together with `paramsKey` as the request key.
        RoomClient.getInstance().insertRequest(HttpRequestParams().apply {
            this.requestParams = JsonUtils.parseMapToJson(params)
            this.requestHttp = paramsKey
        });
        GLog.e("lal-离线状态，保存参数成功")
    }

    private fun <T> getRoomData(
        key: String,
        t: Class<T>,
        liveData: MutableLiveData<T>
    ) {
        RoomClient.getInstance().getDataByKey(key, t, liveData)
    }
}
