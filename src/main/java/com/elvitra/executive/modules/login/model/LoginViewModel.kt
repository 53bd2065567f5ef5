/*
 * Holds the state of the login and registration screens. Each request method passes its arguments
 * to LoginRepository together with one LiveData field, and the repository fills that field.
 * Screens call a request method, then observe the matching field through its getter or, for
 * enterpriseLiveData, userPositionLiveData and baseResult, directly. Some fields are shared by
 * several requests, so an observer sees whichever result was posted last. getTokenAndKey passes no
 * field at all.
 */
package com.elvitra.executive.modules.login.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
import com.syvara.core.utils.GLog
import com.elvitra.executive.data.bean.login.RegisterParam
import com.elvitra.executive.data.bean.login.SMSParam
import com.elvitra.executive.data.bean.login.UserPositionVO
import com.elvitra.executive.data.bean.task.PositionInfoVO
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.data.common.DivideHoizontalModel
import com.elvitra.executive.impl.IResponseCallback
import com.elvitra.executive.modules.login.model.bean.CommunityBean
import com.elvitra.executive.modules.login.model.bean.EnterpriseListVO
import com.elvitra.executive.modules.login.model.bean.EnterpriseListVoComparator
import com.elvitra.executive.modules.login.model.bean.JobBean
import com.elvitra.executive.modules.login.model.bean.RegisterTypeVO
import com.elvitra.executive.modules.login.model.protocol.ChangePwdParam
import com.elvitra.executive.modules.login.model.protocol.PhoneLoginParam
import com.elvitra.executive.modules.login.model.protocol.PwdLoginParam
import java.util.ArrayList
import java.util.Collections

class LoginViewModel(val loginRepository: LoginRepository) : BaseViewModel<LoginRepository>() {
    /**
     * Receives job lists from getPositionList and is exposed through getPositionResult, not
     * getPositionInfoResult.
     */
    private val roleKeyLiveData = MutableLiveData<BaseResponse<List<JobBean>>>()
    private val communityLiveData = MutableLiveData<List<CommunityBean>>()
    /**
     * Created on first access. Both getEnterpriseList and getCompanyList post into it, so
     * observers cannot tell which request produced a list.
     */
    val enterpriseLiveData: MutableLiveData<List<EnterpriseListVO>> by lazy {
        MutableLiveData<List<EnterpriseListVO>>()
    }

    private val positionInfoLiveData = MutableLiveData<BaseResponse<List<PositionInfoVO>>>()

    private val smsLiveData = MutableLiveData<BaseResponse<String>>()
    private val accountLiveData = MutableLiveData<BaseResponse<String>>()
    /**
     * Shared by postLogin and postLoginPwd, so either login type delivers its UserInfoVO here.
     */
    private val loginLiveData = MutableLiveData<BaseResponse<UserInfoVO>>()
    private val signLiveData = MutableLiveData<BaseResponse<String>>()
    private val registerLiveData = MutableLiveData<BaseResponse<UserInfoVO>>()
    val userPositionLiveData = MutableLiveData<BaseResponse<UserPositionVO>>()
    /**
     * Receives only the change-password result from postChangePwd.
     */
    val baseResult = MutableLiveData<BaseResponse<Any>>()


    private val registerTypeData = MutableLiveData<BaseResponse<RegisterTypeVO>>()


    /**
     * The getters return the mutable fields themselves, so callers can also set values on them.
     */
    fun getRegisterTypeResult(): MutableLiveData<BaseResponse<RegisterTypeVO>> {
        return registerTypeData
    }

    fun getLoginResult(): MutableLiveData<BaseResponse<UserInfoVO>> {
        return loginLiveData
    }

    fun getSignResult(): MutableLiveData<BaseResponse<String>> {
        return signLiveData
    }

    fun getRegisterResult(): MutableLiveData<BaseResponse<UserInfoVO>> {
        return registerLiveData
    }

    fun getPositionResult(): MutableLiveData<BaseResponse<List<JobBean>>> {
        return roleKeyLiveData
    }

    fun getCommunityResult(): MutableLiveData<List<CommunityBean>> {
        return communityLiveData
    }

    fun getPositionInfoResult(): MutableLiveData<BaseResponse<List<PositionInfoVO>>> {
        return positionInfoLiveData
    }

    fun getSMSResult(): MutableLiveData<BaseResponse<String>> {
        return smsLiveData
    }

    fun accountValidateResult(): MutableLiveData<BaseResponse<String>> {
        return accountLiveData
    }

    /**
     * 获取角色
     */
    fun getPositionList(registerRole:String = "supervisor") {
        // With no argument, the role key sent is supervisor.
        this.loginRepository.getPositionList(registerRole, roleKeyLiveData)
    }

    /**
     * 获取社区列表
     */
    fun getCommunityList(lan: String, lat: String) {
        // Unlike the other fields, this one carries the bare list with no BaseResponse wrapper.
        this.loginRepository.getCommunityList(lan, lat, communityLiveData)
    }

    /**
     * 企业列表
     */
    fun getEnterpriseList() {
        this.loginRepository.getEnterpriseList(enterpriseLiveData)
    }

    /**
     * 获取企业列表
     */
    fun getCompanyList(map: Map<String, Any>) {
        this.loginRepository.getCompanyList(map, enterpriseLiveData)
    }


    /**
     * Builds an indexed list. The input is sorted by head pinyin, a letter string is inserted
     * before each new initial, and a DivideHoizontalModel follows each item except the last of a
     * group. For Beta, Alpha, Atlas the result is A, Alpha, divider, Atlas, B, Beta, divider.
     */
    private fun convertEnterpriseData(list: ArrayList<EnterpriseListVO>): List<Any> {
        val data = ArrayList<Any>()
        // Sorts the caller's list in place. The sort is stable, so names with the same head pinyin
        // keep their input order.
        Collections.sort(list, EnterpriseListVoComparator)
        var letter = ""
        for (enterpriseListVO in list) {
            val first = EnterpriseListVoComparator.getFirstChar(enterpriseListVO.name)
            if (letter != first) {
                // Drops the divider after the previous group's last item so the letter header
                // follows it directly. The last item of the whole list keeps its divider.
                if (data.isNotEmpty()) {
                    val any = data[data.lastIndex]
                    if (any is DivideHoizontalModel) {
                        data.removeAt(data.lastIndex)
                    }
                }
                data.add(first)
                letter = first
            }
            data.add(enterpriseListVO)
            data.add(DivideHoizontalModel())
        }
        return data
    }

    fun getPositionInfo(key: String) {
        this.loginRepository.getPositionInfo(key, positionInfoLiveData)
    }

    /**
     * 获取短信验证码
     */
    fun getVerificationCode(smsParam: SMSParam) {
        this.loginRepository.getVerificationCode(smsParam, smsLiveData)
    }

    fun getUserPosition() {
        this.loginRepository.getUserPosition(userPositionLiveData)
    }

    fun isAccountValidate() {
        this.loginRepository.isAccountValidate(accountLiveData)
    }

    fun postLogin(loginParam: PhoneLoginParam) {
        this.loginRepository.loginApp(loginParam, loginLiveData)
    }

    fun postLoginPwd(loginParam: PwdLoginParam) {
        this.loginRepository.loginAppPwd(loginParam, loginLiveData)
    }

    fun postChangePwd(param: ChangePwdParam) {
        this.loginRepository.postChangePwd(param, baseResult)
    }

    fun getUserSign() {
        this.loginRepository.getUserSign(signLiveData)
    }

    fun postRegister(registerParam: RegisterParam) {
        GLog.e("lal-json"+registerParam.toString())
        this.loginRepository.registerApp(registerParam, registerLiveData)
    }

    fun getTokenAndKey(){
        // Passes no LiveData, so nothing in this view model reports the outcome.
        this.loginRepository.getTokenAndKey()
    }

    fun getRegisterType(callback: IResponseCallback<RegisterTypeVO>? = null){
        // The callback defaults to null, so callers that only observe getRegisterTypeResult can
        // leave it out.
        this.loginRepository.registerType(registerTypeData,callback)
    }
}
