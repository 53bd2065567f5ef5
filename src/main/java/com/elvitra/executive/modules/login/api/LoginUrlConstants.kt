/*
 * Holds the relative endpoint paths used by `LoginApi`. Each path starts with "/", so Retrofit
 * resolves it from the host root rather than under any path in the base URL.
 */
package com.elvitra.executive.modules.login.api

object LoginUrlConstants {

    const val LOGIN_APP = "/v1/frameworks/systems/user/enterprise/login"
    const val REGISTER_APP = "/v1/register/hogoApp"
    /**
     * Has the same value as `GET_POSITION_LIST`, so both calls reach one endpoint.
     */
    const val REGISTER_JOB_LIST = "/v1/register/job/list" //角色
    const val LOGIN_APP_PWD = "/v1/frameworks/systems/login"
    const val GET_VERIFICATION_CODE = "/v1/frameworks/systems/user/send/verification/code"
    const val GET_TOKEN_KEY = "/v1/frameworks/systems/user/security"
    /**
     * `getProjectList` appends "/{enterpriseKey}" to this path.
     */
    const val GET_PROJECT_LIST = "/v1/auth/project/list"
    const val GET_ENTERPRISE_LIST = "/v1/register/enterprise/list"        //获取企业列表
    /**
     * `getPositionInfo` appends "/{communityKey}" to this path.
     */
    const val GET_POSITION_INFO = "/v1/work"                              //获取岗位，公司，角色，部门简介信息
    /**
     * Ends with a trailing slash, unlike the other paths here.
     */
    const val GET_COMPANY_LIST = "/v1/register/company/list/"                              //获取公司列表
    const val GET_POSITION_LIST = "/v1/register/job/list"                  //获取岗位列表
    const val GET_USER_SIGN = "/v1/auth/im/sign"                           //获取用户im签名
    const val USER_POSITION = "/v1/user/position"                         //查询当前用户的岗位
    const val REGISTER_TYPE = "/v1/user/registerType"                     //查询当前用户的注册类型
    const val ACCOUNT_VALIDATE = "/v1/auth/validate"
    const val LOGIN_APP_CHANGE_PWD = "/v1/update/password"
    const val CHOOSE_COMMUNITY = "/v1/job/skills/choose/community"


}
