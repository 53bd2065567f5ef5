/*
 * Holds the role menu LiveData and passes requests to the repository, which fills that LiveData
 * asynchronously. The view observes roleMenuListLiveData and calls roleMenuList to start a load.
 */
package com.elvitra.executive.modules2.matter.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.executive.data.bean.matter.RoleMenu
import com.elvitra.executive.modules.matter.model.MatterRepository

/**
 * 新代办事项
 */
class NewMatterViewModel(val model: NewMatterRepository) : BaseViewModel<MatterRepository>() {

    /**
     * 获取角色列表
     */
    val roleMenuListLiveData = MutableLiveData<BaseResponse<List<RoleMenu>>>()


    fun roleMenuList(){
        model.roleMenuList(roleMenuListLiveData)
    }
}
