/*
 * Sends user, avatar, password-reset, income and tag requests to userRepository on the UI's
 * behalf. Each method passes its inputs plus one MutableLiveData field to the repository and
 * returns nothing, so callers must observe the field that matches the method they call. Results
 * reach the UI only through what the repository writes into those fields. Repeated calls reuse the
 * same field, so existing observers stay subscribed.
 */
package com.elvitra.executive.modules.me.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.executive.data.bean.user.BossVO
import com.elvitra.executive.data.bean.user.UserTagListVo
import com.elvitra.executive.data.bean.user.UserVO
import com.elvitra.executive.modules.me.model.response.AlreadyBuildVO
import com.elvitra.executive.modules.me.model.response.IncomeDetailVo
import com.elvitra.executive.modules.me.model.response.MyIncomeVo

class UserViewModel(private val userRepository: UserRepository) : BaseViewModel<UserRepository>() {

    val currentUserResult = MutableLiveData<BaseResponse<BossVO>>()

    val updateAvatarResult = MutableLiveData<BaseResponse<Any>>()

    val alreadyBuildResult = MutableLiveData<BaseResponse<AlreadyBuildVO>>()

    val myIncomeResult = MutableLiveData<BaseResponse<MyIncomeVo>>()

    val myIncomeDetailResult = MutableLiveData<BaseResponse<IncomeDetailVo>>()

    val userResultLiveData = MutableLiveData<BaseResponse<UserVO>>()
    val userTagListResultLiveData = MutableLiveData<BaseResponse<List<UserTagListVo>>>()


    fun getUpdateAvatar(map: Map<String, Any?>) {
        userRepository.getUpdateAvatar(map, updateAvatarResult)
    }

    fun getCurrentUser() {
        userRepository.getCurrentUser(currentUserResult)
    }

    fun getAlreadyBuild(map: Map<String, Any?>) {
        userRepository.getAlreadyBuild(map, alreadyBuildResult)
    }


    /**
     * Created on first access rather than at construction; fixPassword reads it when calling the
     * repository, so observers and the request share one instance either way.
     */
    val fixResult: MutableLiveData<BaseResponse<String>> by lazy {
        MutableLiveData<BaseResponse<String>>()
    }

    // 忘记密码请求
    fun fixPassword(phone: String, code: String, pwd: String) {
        userRepository.fixPassword(phone, code, pwd, fixResult)
    }

    fun getMyIncome(map: Map<String, Any?>) {
        // Generic erasure means this cast only checks that the object is a Map, so entries with
        // null values pass to the repository unchanged.
        userRepository.getMyIncome(map as Map<String, Any>, myIncomeResult)
    }

    fun getMyIncomeDetail(map: Map<String, Any?>) {
        userRepository.getMyIncomeDetail(map as Map<String, Any>, myIncomeDetailResult)
    }

    fun user() {
        userRepository.user(userResultLiveData)
    }
    fun userTagList() {
        userRepository.userTagList(userTagListResultLiveData)
    }
}
