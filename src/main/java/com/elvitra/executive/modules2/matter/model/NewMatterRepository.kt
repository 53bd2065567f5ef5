/*
 * Fetches the role menu list through NewApiService and posts the result into a LiveData that the
 * caller supplies. One shared instance is used. Each call builds an Rx chain: on success it posts
 * the whole BaseResponse, and on error it posts null.
 */
package com.elvitra.executive.modules2.matter.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.elvitra.executive.api.NewApiService
import com.elvitra.executive.data.bean.matter.RoleMenu
import com.elvitra.executive.http.HttpResponseFunc

class NewMatterRepository :BaseRepository() {

    /**
     * Created the first time roleMenuList runs, not when the repository is constructed.
     */
    private val mService by lazy { createNewOrder(NewApiService::class.java) }

    companion object {
        val instance: NewMatterRepository by lazy { NewMatterRepository() }
    }


    /**
     * 角色菜单列表
     */
    fun roleMenuList(resultLiveData: MutableLiveData<BaseResponse<List<RoleMenu>>>){
        addSubscribe(mService.roleMenuList()
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object :CommonSubscriber<BaseResponse<List<RoleMenu>>>(){
                // Observers must treat a null value as failure, because no error detail reaches
                // the LiveData.
                override fun onError(t: Throwable?) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

                override fun onSuccess(response: BaseResponse<List<RoleMenu>>) {
                    resultLiveData.postValue(response)
                }
            }))
    }
}
