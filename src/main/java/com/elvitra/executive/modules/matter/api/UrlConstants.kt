/*
 * Holds the relative request paths for the matter module's Retrofit interface. Because they are
 * const vals, they can be used inside annotation arguments, where callers append segments such as
 * "/{residenceKey}".
 */
package com.elvitra.executive.modules.matter.api

/**
 * GET_SSO_POST has no leading slash, so Retrofit resolves it against the base URL's path rather
 * than the host root. With a base URL ending in /api/, it lands at /api/v1/portal/sso, whereas a
 * leading slash would drop /api. METER_READING_TYPE and GET_H5_URL hold the same text that
 * MatterApiService writes out literally for getMeterType and postH5Url.
 */
object UrlConstants{
    /**
     * 获取客户小区列表
     */
    const val GET_COMMUNITY_LIST: String= "/v1/renovation/check/residenceList"

    /**
     * 获取清洁区域列表
     */
    const val GET_CLEANING_AREA_LIST: String= "/v1/tmp/fees/projectList"

    /**
     * 获取抄表类型
     */
    const val METER_READING_TYPE: String= "/v1/common/configuration/meter/type"
    /**
     * 获取客户小区列表
     */
    const val GET_CB_COMMUNITY_LIST: String= "/v1/housemeterreading/getResidenceByHouseKey"

    /**
     * 获取客户楼号列表
     */
    const val GET_HOUSE_NUMBER_LIST: String = "/v1/renovation/check/houseList"
    /**
     * 获取housekeyList
     */
    const val GET_CB_HOUSE_NUMBER_LIST: String = "/v1/housemeterreading/getHouseDetailByResidenceKey"


    /**
     * 模糊搜索
     */
    const val GET_AREA_ROOM_LIST: String = "/v1/renovation/check/house/fuzzy"

    /**
     * 模糊搜索
     */
    const val GET_CB_AREA_ROOM_LIST: String = "/v1/housemeterreading/searchHouseDetailByHouseNumber"

    /**
     * 提交事项
     */
    const val SUBMIT_MATTER: String= "/v1/common/workorder/create"

    /**
     * 事项标签
     */
    const val GET_MATTER_TAGS: String = "/v1/common/workorder/tags"



    /**
     * 获取上门清洁列表
     */
    const val GET_CLEANING_LIST: String= "/v1/workcleaner/workList/"



    /**
    * 上门清洁提交
    */
    const val GET_CLEAN_SUBMIT: String= "/v1/workcleaner/worktask/create"

    /**
     * 获取下属人员列表
     */
    const val GET_GET_PERSON: String= "/v1/workcleaner/subordinates"
    /**
     * 物业缴费
     */
    const val GET_FEES_ROOM_LIST:String ="/v1/common/fees/pageList"
    /**
     * residenceKey
     */
    const val GET_WY_COMMUNITY_LIST:String ="/v1/common/fees/residence/list "
    /**
     * housekeyList
     */
    const val GET_WY_HOUSE_NUMBER_LIST:String ="/v1/common/fees/getHouseDetailByResidenceKey"
    /**
     * 模糊搜索
     */
    const val GET_WY_AREA_ROOM_LIST:String ="/v1/common/fees/house/list/"
    /**
     * 获取客户精确户号
     */
    const val GET_HOUSE_LIST:String ="/v1/resident/house/list"
    /**
     * 获取单点登录userToken
     */
    const val GET_SSO_POST:String ="v1/portal/sso"
    /**
     * 获取智慧学习h5连接
     */
    const val GET_H5_URL:String ="/v1/learn/research/form/biz"

    /**
     * 获取装修申请及审批记录
     */
    const val GET_RENOVATION_DETAIL = "/v1/renovation/detail/"
}
