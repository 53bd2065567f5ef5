/*
 * Holds relative endpoint paths for EpidemicService and path fragments for the H5 epidemic pages.
 */
package com.elvitra.executive.data

import com.syvara.core.app.net.base.IHttpConstant

object UrlEpidemic {

    val T_H = IHttpConstant.H5_BASE_URL
    /**
     * Paths used in Retrofit annotations must stay const, because annotation arguments have to be
     * compile-time constants.
     */
    const val EPIDEMIC_DAILY_DETAIL = "/v1/epidemic/daily/info"//h5入住和转移详情
    const val SUBMIT_EPIDEMIC_DAILY = "/v1/epidemic/daily/sub/"//h5入住和转移提交
    const val SAVE_EPIDEMIC_DAILY = "/v1/epidemic/daily/save"//h5入住和转移保存

    const val EPIDEMIC_DATA = "/v1/epidemic/user/statistic/"//h5疫情防控信息填报详情
    const val PEOPLE_HEALTH_DATA = "/v1/epidemic/user/list"//h5疫情防控信息-人员健康管理
    const val PEOPLE_INFO_DELETE = "/v1/epidemic/user"//人员健康信息删除

    /**
     * Not const, and only this object can reassign it, so it cannot be used inside an annotation.
     */
    var EMPLOYEE_INFO = "/epidemic/employee/"//员工信息采集前缀
        private set
    var RESIDENT_INFO = "/epidemic/resident/"//住户信息采集前缀
        private set
    const val ADD_NEW_EMPLOYEE = "/epidemic/employee/create?readonly=0&taskKey="//新增员工待添加状态
    const val ADD_NEW_RESIDENT = "/epidemic/resident/create?readonly=0&taskKey="//新增住户待添加状态
    /**
     * These suffixes go after a page path, with the task key appended last; readonly=0 opens the
     * page editable and readonly=1 read-only.
     */
    const val PEOPLE_INFO_LAST_YE = "?readonly=0&taskKey="//可编辑
    const val PEOPLE_INFO_LAST_NE = "?readonly=1&taskKey="//只读



}
