package com.elvitra.executive.modules.job.service

import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.executive.modules.job.model.response.FindVo
import com.elvitra.executive.modules.job.model.response.JobTypeVo
import com.elvitra.executive.modules.job.model.response.TabsVo

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 类描述：职责岗位相关接口类
 */

interface JobService {

//职责岗位分类

    //1.保存修改区域
    @POST(JobUrlConstants.JOB_EDIT_AREA)
    fun postJobEditArea(@Body pamas:Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<Any>>
    //删除区域
    @POST(JobUrlConstants.JOB_DELETE_AREA)
    fun postJobDeleteArea(@Body pamas:Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<Any>>
    //根据条件查询						__________查询职责区域接口
    @POST(JobUrlConstants.JOB_SEARCH_AREA)
    fun postJobSearchArea(@Body map: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<List<JobTypeVo>>>

    //区域设置列表						__________区域设置列表接口
    @POST(JobUrlConstants.JOB_TABS)
    fun postJobTabs(@Body pamas:Map<String, String>): Flowable<BaseResponse<List<TabsVo>>>

    //根据大类主键获取职责区域主键列表    ____________获取职责区域
    @POST(JobUrlConstants.JOB_GET_AREA+"/{key}")
    fun postJobGetArea(@Path("key") key:String): Flowable<BaseResponse<Any>>

    //查询职责区域		                   ____________查询职责区域
    @POST(JobUrlConstants.JOB_FIND_AREA+"/{id}")
    fun postJobFindArea(@Path("id") id:String): Flowable<BaseResponse<FindVo>>
}
