/*
 * Describes a worker's post in a project: group position, post name, manager type, and the user
 * and worker keys that identify who punches.
 */
package com.elvitra.executive.data.bean.punch

data class PunchPositionVO (
        /**
         * 岗位名称
         */
        val groupPosition : String
,
     /**
      * 是否是管理咯
      */
     val managerType : String,
     /**
      * 岗位名称
      */
     val positionName: String
,
     /**
      * 项目主键
      */
     val projectKey: String
,
     /**
      * 用户姓名
      */
     val userName: String,
     /**
      * 用户主键
      */
     val userPrimaryKey: String
,
     /**
      * 打卡人员主键
      */
     val workerKey: String
)
