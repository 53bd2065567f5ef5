/*
 * Declares the Retrofit calls for the epidemic daily-report, data-report and people-health
 * screens, each returning an RxJava Flowable of a BaseResponse. Paths come from UrlEpidemic
 * constants. Detail lookups and the delete pass their parameters as a query map, the daily save
 * sends its map as the request body, and both submits put the task key in the URL path.
 */
package com.elvitra.executive.data

import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.executive.data.bean.epidemic.EpidemicDailyVO
import com.elvitra.executive.data.bean.epidemic.EpidemicDataVO
import com.elvitra.executive.data.bean.epidemic.PeopleHealthVO
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Each submit path is a constant ending in a slash plus the key, so taskKey "abc" posts to
 * /v1/epidemic/daily/sub/abc; postEpidemicData posts to the same path that getEpidemicData reads.
 */
interface EpidemicService {
    /**
     * h5入住和转移详情
     */
    @GET(UrlEpidemic.EPIDEMIC_DAILY_DETAIL)
    fun getEpidemicDaily(@QueryMap paramMap: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<EpidemicDailyVO>?>
    /**
     * h5入住和转移保存
     */
    @POST(UrlEpidemic.SAVE_EPIDEMIC_DAILY)
    fun saveEpidemicDaily(@Body paramMap: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<Any>>
    /**
     * h5入住和转移提交
     */
    @POST(UrlEpidemic.SUBMIT_EPIDEMIC_DAILY + "{taskKey}")
    fun postEpidemicDaily(@Path("taskKey") taskKey: String?): Flowable<BaseResponse<Any>>

    /**
     * h5疫情防控信息填报详情
     */
    @GET(UrlEpidemic.EPIDEMIC_DATA)
    fun getEpidemicData(@QueryMap paramMap: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<EpidemicDataVO>?>

    /**
     * h5疫情防控信息填报提交
     */
    @POST(UrlEpidemic.EPIDEMIC_DATA + "{taskKey}")
    fun postEpidemicData(@Path("taskKey") taskKey: String?): Flowable<BaseResponse<Any>>

    /**
     * h5疫情防控信息-人员健康管理
     */
    @GET(UrlEpidemic.PEOPLE_HEALTH_DATA)
    fun getPeopleHealth(@QueryMap paramMap: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<PeopleHealthVO>?>

    /**
     * h5疫情防控信息-人员健康信息删除
     */
    @DELETE(UrlEpidemic.PEOPLE_INFO_DELETE)
    fun deletePeople(@QueryMap paramMap: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<Any>>
}
