/*
 * Runs the login module's network calls through one shared repository and hands each result to a
 * LiveData or callback the caller passes in. Each public method takes a request from the LoginApi
 * service and applies the shared scheduler transform. It routes errors through HttpResponseFunc
 * and registers the subscription with addSubscribe inherited from BaseRepository. Some methods
 * unwrap the body with ServerResponseFunc so observers get bare data, while others post the whole
 * BaseResponse with its status fields. Most failure paths post null, so observers must treat null
 * as failure. getTokenAndKey instead writes the token header and public key into SPUtils.
 */
package com.elvitra.executive.modules.login.model

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.ServerResponseFunc
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.NetWorkUtils
import com.syvara.core.utils.RxUtil
import com.syvara.core.utils.SPUtils
import com.elvitra.executive.data.bean.login.CommunityListVO
import com.elvitra.executive.data.bean.login.RegisterParam
import com.elvitra.executive.data.bean.login.SMSParam
import com.elvitra.executive.data.bean.login.UserPositionVO
import com.elvitra.executive.data.bean.task.PositionInfoVO
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.http.HttpResponseFunc
import com.elvitra.executive.impl.IResponseCallback
import com.elvitra.executive.modules.login.api.LoginApi
import com.elvitra.executive.modules.login.model.bean.CommunityBean
import com.elvitra.executive.modules.login.model.bean.EnterpriseListVO
import com.elvitra.executive.modules.login.model.bean.JobBean
import com.elvitra.executive.modules.login.model.bean.RegisterTypeVO
import com.elvitra.executive.modules.login.model.protocol.ChangePwdParam
import com.elvitra.executive.modules.login.model.protocol.PhoneLoginParam
import com.elvitra.executive.modules.login.model.protocol.PwdLoginParam
import retrofit2.Response

/**
 *
 * 登录仓库类
 * Model层
 *
 */
class LoginRepository : BaseRepository() {

    /**
     * Built once per repository instance through create and shared by every request method below.
     */
    private val mLoginService: LoginApi = create(LoginApi::class.java)

    companion object {

        // Volatile so a thread reading instance outside the lock sees an object fully built by
        // another thread.
        @Volatile
        private var instance: LoginRepository? = null

        // The same string is both the response header name read in getTokenAndKey and the SPUtils
        // key the value is stored under.
        const val TOKEN_KEY = "Token"

        // This creates the shared instance on first use and returns it.
        fun getInstance(): LoginRepository {
            // The outer check skips locking once the instance exists. The inner check stops two
            // threads that both passed the outer check from each building an instance.
            if (instance == null) {
                synchronized(this@Companion) {
                    if (instance == null) {
                        instance = LoginRepository()
                    }
                }
            }
            // Non-null here because either a check found it set or the assignment just above set
            // it.
            return instance!!
        }
    }

    /**
     * 获取职位列表
     */
    fun getPositionList(registerRole: String, resultLiveData: MutableLiveData<BaseResponse<List<JobBean>>>) {
        // No ServerResponseFunc mapping here, so the observer receives the whole BaseResponse and
        // must read its status itself.
        addSubscribe(mLoginService.getPositionList(registerRole)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<List<JobBean>>>() {
                override fun onSuccess(response: BaseResponse<List<JobBean>>) {
                    resultLiveData.postValue(response)
                }

                // super.onError runs first, then null is posted so the observer can tell a failure
                // from a response.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

            }))
    }

    /**
     * 获择社区列表
     */
    fun getCommunityList(key: String, resultLiveData: MutableLiveData<List<CommunityListVO>>) {
        // Mapped through ServerResponseFunc so the observer gets only the list. With no onError
        // override, a failure posts nothing and the LiveData keeps its previous value.
        addSubscribe(mLoginService.getProjectList(key)
            .compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<List<CommunityListVO>>() {
                override fun onSuccess(response: List<CommunityListVO>) {
                    resultLiveData.postValue(response)
                }
            })
        )
    }

    /**
     * 获择企业列表
     */
    fun getEnterpriseList(resultLiveData: MutableLiveData<List<EnterpriseListVO>>) {
        // Takes no parameters and posts the unwrapped list, or null on any error.
        addSubscribe(mLoginService.getEnterpriseList()
            .compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<List<EnterpriseListVO>>() {
                override fun onSuccess(response: List<EnterpriseListVO>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        )
    }

    /**
     * 获择公司列表
     */
    fun getCompanyList(map: Map<String, Any>, resultLiveData: MutableLiveData<List<EnterpriseListVO>>) {
        // The map is passed to the service as request parameters without being changed here.
        addSubscribe(mLoginService.getCompanyList(map)
            .compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<List<EnterpriseListVO>>() {
                override fun onSuccess(response: List<EnterpriseListVO>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        )
    }

    /**
     * 根据经纬度获取社区列表
     */
    fun getCommunityList(lan: String, lat: String, resultLiveData: MutableLiveData<List<CommunityBean>>) {
        // Overload of getCommunityList that is chosen by its three parameters. Coordinates are
        // sent as strings exactly as given.
        addSubscribe(mLoginService.getCommunityList(lan, lat)
            .compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<List<CommunityBean>>() {
                override fun onSuccess(response: List<CommunityBean>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        )
    }

    /**
     * Posts the whole BaseResponse. With no onError override, a failed request leaves the LiveData
     * untouched.
     */
    fun getPositionInfo (key : String, resultLiveData: MutableLiveData<BaseResponse<List<PositionInfoVO>>>) {
        addSubscribe(mLoginService.getPositionInfo(key)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<List<PositionInfoVO>>>(){
                override fun onSuccess(response: BaseResponse<List<PositionInfoVO>>) {
                    resultLiveData.postValue(response)
                }

            }))
    }

    /**
     *
     * 获取TOKEN以及公钥
     */
    fun getTokenAndKey() {
        // The service returns a retrofit Response rather than a bare body, which is what lets the
        // token be read from the headers.
        addSubscribe(mLoginService.getTokenAndKey()
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<Response<BaseResponse<String>>>() {
                override fun onSuccess(t: Response<BaseResponse<String>>) {
                    Log.e("token", "put")
                    // Header lookup returns null when the header is absent, so null may be stored
                    // under TOKEN_KEY.
                    SPUtils.getInstance().putString(TOKEN_KEY, t.headers()[TOKEN_KEY])
                    // A missing body gives null through the safe call, and that null is stored as
                    // the public key.
                    SPUtils.getInstance().putString("public_key", t.body()?.data)
                }

                // Only logs and defers to the base subscriber, so values saved in SPUtils by an
                // earlier successful call stay in place.
                override fun onError(t: Throwable) {
                    Log.e("token", t.toString())
                    super.onError(t)
                }
            })
        )
    }

    /**
     * 获取验证码
     */
    fun getVerificationCode(smsParam: SMSParam, smsLiveData: MutableLiveData<BaseResponse<String>>) {
        // The SMS parameters pass through encrypt before being sent. Null is posted on failure.
        addSubscribe(mLoginService.getVerificationCode(encrypt(smsParam))
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<String>>() {
                override fun onSuccess(response: BaseResponse<String>) {
                    smsLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    smsLiveData.postValue(null)
                }
            })
        )
    }

    /**
     * No onError override, so a failure delivers nothing to resultLiveData.
     */
    fun isAccountValidate(resultLiveData: MutableLiveData<BaseResponse<String>>) {
        addSubscribe(mLoginService.isAccountValidate()
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<String>>() {
                override fun onSuccess(response: BaseResponse<String>) {
                    resultLiveData.postValue(response)
                }
            })
        )
    }

    /**
     * 注册接口
     */
    fun registerApp(registerParam: RegisterParam?, registerLiveData: MutableLiveData<BaseResponse<UserInfoVO>>?) {
        // Both arguments are nullable. With a null LiveData the request still runs, but its result
        // is delivered nowhere.
        addSubscribe(mLoginService.register(encrypt(registerParam))
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<UserInfoVO>>() {
                override fun onError(t: Throwable) {
                    super.onError(t)
                    registerLiveData?.postValue(null)
                }

                override fun onSuccess(response: BaseResponse<UserInfoVO>) {
                    registerLiveData?.postValue(response)
                }
            })
        )
    }

    /**
     * 登录接口
     */
    fun loginApp(loginParam: PhoneLoginParam, loginLiveData: MutableLiveData<BaseResponse<UserInfoVO>>?) {
        // Same flow as registerApp: the phone login body is passed through encrypt, and the whole
        // BaseResponse or null is posted.
        addSubscribe(mLoginService.login(encrypt(loginParam))
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<UserInfoVO>>() {
                override fun onError(t: Throwable) {
                    super.onError(t)
                    loginLiveData?.postValue(null)
                }

                override fun onSuccess(response: BaseResponse<UserInfoVO>) {
                    loginLiveData?.postValue(response)
                }
            })
        )
    }

    /**
     * 获取位置关系
     */
    fun getUserPosition(userPositionLiveData: MutableLiveData<BaseResponse<UserPositionVO>>) {
        // Posts the whole BaseResponse on success or null on failure.
        addSubscribe(mLoginService.userPosition()
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<UserPositionVO>>() {
                override fun onError(t: Throwable) {
                    super.onError(t)
                    userPositionLiveData.postValue(null)
                }

                override fun onSuccess(response: BaseResponse<UserPositionVO>) {
                    userPositionLiveData.postValue(response)
                }

            })
        )
    }

    /**
     * 登录密码接口
     */
    fun loginAppPwd(loginParam: PwdLoginParam, loginLiveData: MutableLiveData<BaseResponse<UserInfoVO>>?) {
        // Password login. The onStart check below posts null early when the device reports no
        // network.
        addSubscribe(mLoginService.loginPwd(encrypt(loginParam))
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<UserInfoVO>>() {
                override fun onStart() {
                    super.onStart()
                    // The request is not cancelled after this post. If it then fails, onError
                    // posts null again, so observers can receive null twice for one call.
                    if (!NetWorkUtils.isNetworkConnected()) {
                        loginLiveData?.postValue(null)
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    loginLiveData?.postValue(null)
                }

                override fun onSuccess(response: BaseResponse<UserInfoVO>) {
                    loginLiveData?.postValue(response)
                }
            })
        )
    }

    /**
     * 修改密码接口
     */
    fun postChangePwd(param: ChangePwdParam, loginLiveData: MutableLiveData<BaseResponse<Any>>?){
        // The change-password parameters are sent as given, without going through encrypt as the
        // login and register bodies do.
        addSubscribe(mLoginService.loginChangePwd(param)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                // Same offline check as loginAppPwd: null is posted at start, and the request
                // still proceeds.
                override fun onStart() {
                    super.onStart()
                    if (!NetWorkUtils.isNetworkConnected()) {
                        loginLiveData?.postValue(null)
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    loginLiveData?.postValue(null)
                }

                override fun onSuccess(response: BaseResponse<Any>) {
                    loginLiveData?.postValue(response)
                }
            }))
    }

    /**
     * 获取用户授权Sign
     */
    fun getUserSign(signLiveData: MutableLiveData<BaseResponse<String>>) {
        // Posts the whole BaseResponse on success or null on failure.
        addSubscribe(mLoginService.getUserSign()
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<String>>() {
                override fun onError(t: Throwable) {
                    super.onError(t)
                    signLiveData.postValue(null)
                }

                override fun onSuccess(response: BaseResponse<String>) {
                    signLiveData.postValue(response)
                }

            })
        )
    }

    /**
     * Reports through the LiveData, the callback, both or neither, since each is optional and the
     * callback defaults to null.
     */
    fun registerType( registerTypeData: MutableLiveData<BaseResponse<RegisterTypeVO>>?, callback: IResponseCallback<RegisterTypeVO>? = null) {
        addSubscribe( mLoginService.registerType()
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<RegisterTypeVO>>(){
                override fun onError(t: Throwable) {
                    super.onError(t)
                    registerTypeData?.postValue(null)
                    // The callback's onError takes no arguments, so the throwable reaches only the
                    // base subscriber.
                    callback?.onError()
                }

                override fun onSuccess(response: BaseResponse<RegisterTypeVO>) {
                    registerTypeData?.postValue(response)
                    // The LiveData gets the full response, but the callback gets only its data
                    // field.
                    callback?.onSuccess(response.data)
                }

            })
        )
    }

}
