/*
 * Models a worker-list response holding a message, a success flag, a total count and rows. Each
 * row links a user, a worker group and a worker, and adds display fields such as names, phones,
 * positions and attendance mode. Row's isSelected and taskNums start as false and 0 and sit
 * outside the constructor, so two rows with the same three keys are equal whatever their other
 * fields hold.
 */
package com.elvitra.executive.data.bean.quality

class WorkerListVO {

    var message: String? = null

    var rows: List<Row>? = null
        get() {
            // A null rows value reads as a fresh empty list, so callers can loop without null
            // checks; assigning null is still allowed.
            if (field == null) {
                return ArrayList()
            }
            return field
        }

    /**
     * Starts as false rather than null, though the type still accepts null.
     */
    var success: Boolean? = false

    var total: Int = 0

    data class Row(
        var userPrimaryKey: String?,
        var workerGroupPrimaryKey: String?,
        var workerPrimaryKey: String?
    ) {
        /**
         * 单位主键
         */
        var unitKey: String? = null

        /**
         * 用户头像主键
         */
        var userAvatarKey: String? = null

        /**
         * 用户头像路径
         */
        var userAvatarUrl: String? = null

        /**
         * 姓名
         */
        var userName: String? = null

        /**
         * 电话
         */
        var userPhone: String? = null

        /**
         * 所属单位主键
         */
        var workerCompany: String? = null

        /**
         * 所属单位名
         */
        var workerCompanyName: String? = null

        /**
         * 工人组岗位主键
         */
        var workerGroupPositionKey: String? = null

        /**
         * 工人组岗位名
         */
        var workerGroupPositionName: String? = null

        /**
         * 工人电话
         */
        var workerPhone: String? = null

        /**
         * 工人岗位主键
         */
        var workerPositionKey: String? = null

        /**
         * 工人岗位主键数组
         */
        var workerPositionKeys: List<String>? = null

        /**
         * 工人岗位名
         */
        var workerPositionName: String? = null

        /**
         * 工人岗位名数组
         */
        var workerPositionNames: List<String>? = null

        /**
         * 工人考勤方式编码
         */
        var workerRegisterType: String? = null

        /**
         * 工人考勤方式名
         */
        var workerRegisterTypeName: String? = null

        /**
         * 是否被选中
         */
        var isSelected = false
        /**
         * 巡查任务数
         */
        var taskNums = 0
    }

}
