/*
 * Holds one work shift's settings, all nullable with null defaults so an empty instance can be
 * built; reading the worker list never yields null.
 */
package com.elvitra.executive.data.bean.quality

//工班信息
data class WorkerClassesInfo(
    //开始时间
    var beginTime: String? = null,
    //配置项
    var configKey: String? = null,
    //结束时间
    var endTime: String? = null,
    //班组名
    var name: String? = null,
    //工班人数
    var personNumber: Int? = null,
    //考勤点周期
    var pointCycle: Int? = null,
    //考勤点周期的单位
    var pointCycleUnit: Int? = null,
    //工班主键
    var primaryKey: String? = null,
    //工班的类型
    var type: String? = null,
    //作业段
    var workArea: String? = null
) {
    //工人信息集合
    var workerInfoList: List<WorkerInfo>? = null
        get() {
            // A null backing field yields a new empty ArrayList on each read, while the field
            // itself stays null until a list is assigned.
            if (field == null) {
                return ArrayList()
            }
            return field
        }
}
