package com.elvitra.executive.modules.job.service

/**
 * 类描述：职责岗位相关网络接口地址
 */
object JobUrlConstants {
//职责岗位分类
    //获取职责区域___________
    const val JOB_GET_AREA = "/v1/postArea/getSubPost"
    //查询职责区域___________
    const val JOB_FIND_AREA = "/v1/postArea/find"
    //保存修改区域
    const val JOB_EDIT_AREA = "/v1/postArea/edit"
    //查询职责区域接口
    const val JOB_SEARCH_AREA = "/v1/postArea/search"
    //区域设置列表接口
    const val JOB_TABS = "/v1/areasetting/searchAreaLine"
    //删除区域
    const val JOB_DELETE_AREA = "/v1/postArea/delete"
}
