/*
 * Declares Retrofit endpoints for login, registration, verification codes, and looking up
 * enterprises, projects, positions and communities. Each call returns an RxJava `Flowable` of the
 * shared `BaseResponse` wrapper, and every path comes from `LoginUrlConstants`. The login,
 * registration and verification-code bodies are plain strings, so the caller must build the
 * request text before calling. `getTokenAndKey` alone is wrapped in Retrofit's `Response`, which
 * gives its caller the HTTP status and headers as well as the body.
 */
package com.elvitra.executive.modules.login.api

import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.executive.data.bean.login.CommunityListVO
import com.elvitra.executive.data.bean.login.UserPositionVO
import com.elvitra.executive.data.bean.task.PositionInfoVO
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.modules.login.model.bean.CommunityBean
import com.elvitra.executive.modules.login.model.bean.EnterpriseListVO
import com.elvitra.executive.modules.login.model.bean.JobBean
import com.elvitra.executive.modules.login.model.bean.RegisterTypeVO
import com.elvitra.executive.modules.login.model.protocol.ChangePwdParam
import io.reactivex.Flowable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface LoginApi {

    companion object {
        /**
         * A fixed role value that callers can pass as the `registerRole` query of the job or
         * position list calls.
         */
        const val REGISTER_ROLE = "supervisor"
    }

    /**
     * 用户登录
     */
    @POST(LoginUrlConstants.LOGIN_APP)
    fun login(@Body request:String): Flowable<BaseResponse<UserInfoVO>>

    /**
     * 用户注册
     */
    @POST(LoginUrlConstants.REGISTER_APP)
    fun register(
        @Body request:String
    ): Flowable<BaseResponse<UserInfoVO>>

    /**
     * Uses the same path and query as `getPositionList`, but its data is untyped (`Any`) instead
     * of `List<JobBean>`.
     */
    @GET(LoginUrlConstants.REGISTER_JOB_LIST)
    fun getJobList(@Query("registerRole") registerRole: String): Flowable<BaseResponse<Any>>

    /**
     * 用户登录-密码登录
     */
    @POST(LoginUrlConstants.LOGIN_APP_PWD)
    fun loginPwd(@Body request: String): Flowable<BaseResponse<UserInfoVO>>

    /**
     * 获取验证码
     */
    @POST(LoginUrlConstants.GET_VERIFICATION_CODE)
    fun getVerificationCode(@Body request:String): Flowable<BaseResponse<String>>


    /*
    * 返回token和key
    * */
    @GET(LoginUrlConstants.GET_TOKEN_KEY)
    fun getTokenAndKey(): Flowable<Response<BaseResponse<String>>>



    /*
    * 根据企业key获取项目列表
    * */
    @GET(LoginUrlConstants.GET_PROJECT_LIST + "/{enterpriseKey}")
    fun getProjectList(@Path("enterpriseKey") key: String): Flowable<BaseResponse<List<CommunityListVO>>>

    /**
     * Takes no parameters; the enterprise list is requested without any filter.
     */
    @GET(LoginUrlConstants.GET_ENTERPRISE_LIST)
    fun getEnterpriseList(): Flowable<BaseResponse<List<EnterpriseListVO>>>

    /**
     * 获取岗位列表接口
     */
    @GET(LoginUrlConstants.GET_POSITION_LIST)
    fun getPositionList(@Query("registerRole") registerRole: String) : Flowable<BaseResponse<List<JobBean>>>


    @GET(LoginUrlConstants.GET_COMPANY_LIST)
    fun getCompanyList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<List<EnterpriseListVO>>>

    /**
     * 获取岗位信息
     */
    @GET(LoginUrlConstants.GET_POSITION_INFO + "/{communityKey}")
    fun getPositionInfo(@Path("communityKey") key: String): Flowable<BaseResponse<List<PositionInfoVO>>>

    /**
     * Takes no parameters and returns the signature as a single string.
     */
    @GET(LoginUrlConstants.GET_USER_SIGN)
    fun getUserSign(): Flowable<BaseResponse<String>>

    /**
     * Takes no parameters; the response is a single `UserPositionVO`.
     */
    @GET(LoginUrlConstants.USER_POSITION)
    fun userPosition(): Flowable<BaseResponse<UserPositionVO>>

    /**
     * 获取当前用户注册类型
     */
    @GET(LoginUrlConstants.REGISTER_TYPE)
    fun registerType(): Flowable<BaseResponse<RegisterTypeVO>>

    /**
     * A POST request with no body; the result comes back as a string.
     */
    @POST(LoginUrlConstants.ACCOUNT_VALIDATE)
    fun isAccountValidate(): Flowable<BaseResponse<String>>


    /**
     * Unlike the string-body calls, this body is a typed object, which the converter configured on
     * Retrofit serializes.
     */
    @POST(LoginUrlConstants.LOGIN_APP_CHANGE_PWD)
    fun loginChangePwd(@Body param: ChangePwdParam): Flowable<BaseResponse<Any>>

    /**
     * Both coordinates are sent as string query values.
     */
    @GET(LoginUrlConstants.CHOOSE_COMMUNITY)
    fun getCommunityList(
        @Query("lng") lng: String,
        @Query("lat") lat: String
    ): Flowable<BaseResponse<List<CommunityBean>>>

}
