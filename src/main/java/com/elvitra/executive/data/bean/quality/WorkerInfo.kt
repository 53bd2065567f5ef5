/*
 * Describes one worker entry for a multi-type list, where isAdd picks the item type: ADD (0) when
 * true, DELETE (1) otherwise. Only primaryKey is in the primary constructor, so equals, hashCode,
 * copy and toString use it alone; isAdd and the profile fields are set afterwards and ignored by
 * them.
 */
package com.elvitra.executive.data.bean.quality

import com.syvara.core.app.adapter.entity.MultiItemEntity

//工人信息
data class WorkerInfo(
    //工班主键
    var primaryKey: String?
) : MultiItemEntity {

    var isAdd: Boolean = false

    /**
     * Delegates to the primary constructor, then sets isAdd; for example WorkerInfo(isAdd = true)
     * has a null key and item type 0.
     */
    constructor(primaryKey: String? = null, isAdd: Boolean = false) : this(primaryKey) {
        this.isAdd = isAdd
    }

    companion object {
        const val ADD = 0
        const val DELETE = 1
    }

    //业务用户ID
    var unitKey: String? = null
    //头像ID
    var userAvatarKey: String? = null
    //用户头像地址
    var userAvatarUrl: String? = null
    //用户名称
    var userName: String? = null
    //用户电话
    var userPhone: String? = null
    //用户主键
    var userPrimaryKey: String? = null
    //工种类型（工种编码）
    var workType: String? = null
    //公司名称
    var workerCompany: String? = null
    //人员电话
    var workerPhone: String? = null
    //工种编码
    var workerPositionKey: String? = null
    //工种名称
    var workerPositionName: String? = null
    //人员唯一标识
    var workerPrimaryKey: String? = null
    //考勤方式
    var workerRegisterType: String? = null
    //业务主键
    var workingKey: String? = null

    override fun getItemType(): Int {
        return if (isAdd) ADD else DELETE
    }
}
