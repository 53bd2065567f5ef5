/*
 * Exposes the task-pool operations to screens. Each public method forwards its arguments to
 * TaskPoolsRepository together with one of the LiveData fields below, and callers observe that
 * field for the BaseResponse. Most operations have their own LiveData, but the three dispatch
 * methods share dispatchOrderResult, so an observer cannot tell which of them produced a given
 * result. The dispatch helpers also build the request body maps and decide which keys are present.
 */
package com.elvitra.executive.modules.taskpools.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.executive.modules.matter.model.request.MatterParam
import com.elvitra.executive.modules.taskpools.model.request.MultipleSendParam
import com.elvitra.executive.modules.taskpools.model.request.OrderDetailParam
import com.elvitra.executive.modules.taskpools.model.response.Bindle
import com.elvitra.executive.modules.taskpools.model.response.HaveSendVO
import com.elvitra.executive.modules.taskpools.model.response.NoSendVo
import com.elvitra.executive.modules.taskpools.model.response.OrderDetailVO

/**
 * The repository comes in through the constructor and is also exposed as model;
 * TaskPoolsViewModelFactory supplies the shared instance.
 */
class TaskPoolsViewModel(val model: TaskPoolsRepository) :
        BaseViewModel<TaskPoolsRepository>() {

    //获取维修待处理列表返回的数据
    val noSendListResult = MutableLiveData<BaseResponse<List<NoSendVo>>>()

    //获取维修已处理列表返回的数据
    val haveSendListResult = MutableLiveData<BaseResponse<HaveSendVO>>()

    //获取维修人员列表返回的数据
    val personnelListResult = MutableLiveData<BaseResponse<List<Bindle>>>()

    /**
     * Receives the crew category list; it is kept separate from personnelListResult so that the
     * two crew queries do not overwrite each other.
     */
    val callListResult = MutableLiveData<BaseResponse<List<Bindle>>>()

    //维修工单详情
    val orderDetailResult = MutableLiveData<BaseResponse<OrderDetailVO>>()

    // 完成工单
    val orderDetailCompleteResult = MutableLiveData<BaseResponse<Any>>()

    // 派多次工
    val orderMultipleSendResult = MutableLiveData<BaseResponse<Any>>()

    // 提交事项
    val submitListResult = MutableLiveData<BaseResponse<String>>()

    // 接受派单
    val postAcceptResult = MutableLiveData<BaseResponse<String>>()

    // 到达现场
    val postArriveResult = MutableLiveData<BaseResponse<String>>()

    // 拒绝派单
    val postRefuseResult = MutableLiveData<BaseResponse<String>>()

    // 派单
    val dispatchOrderResult = MutableLiveData<BaseResponse<Any>>()

    /**
     * 获取待派单数据
     */
    fun getNoSendList(map: Map<String, Any>) {
        // Pending orders arrive as a plain list, whereas dispatched orders come wrapped in
        // HaveSendVO.
        model.getNoSendList(map, noSendListResult)
    }

    /**
     * 获取已派单数据
     */
    fun getHaveSendData(map: Map<String, Any>) {
        model.getHaveSendList(map, haveSendListResult)
    }

    /**
     * 获取人员列表
     */
    fun getPersonnelList(map: Map<String, Any>) {
        model.getPersonnelList(map, personnelListResult)
    }
    /**
     * 获取人员列表
     */
    fun callList(map: Map<String, Any>) {
        model.getCallList(map, callListResult)
    }

    /**
     * 获取工单详情数据
     */
    fun getOrderDetailData(map: Map<String, Any>) {
        model.getOrderDetailData(map, orderDetailResult)
    }

    /**
     * 发起完成工单
     */
    fun postOrderDetailComplete(param: OrderDetailParam) {
        model.postOrderDetailComplete(param, orderDetailCompleteResult)
    }

    /**
     * 派多次工
     */
    fun postMultipleSend(param: MultipleSendParam) {
        model.postMultipleSend(param, orderMultipleSendResult)
    }


    /**
     * 重新派单
     */
    fun dispatchOrder(projectTagKey: String, taskInfoKey: String, toUserKey: String, priority: String? = null) {
        // The map's value type is inferred as String from the three pairs, which is why priority
        // can be added only as a String.
        val map = mutableMapOf("projectTagKey" to projectTagKey, "taskInfoKey" to taskInfoKey, "toUserKey" to toUserKey)
        // A null or empty priority leaves the key out entirely, so priority "" sends only
        // projectTagKey, taskInfoKey and toUserKey; the isNullOrEmpty contract smart-casts
        // priority to String inside the branch.
        if (!priority.isNullOrEmpty()) {
            map["priority"] = priority
        }
        model.dispatchOrder(map, dispatchOrderResult)
    }

    /**
     * 派单（不指定人员），无图片时不传 pictures
     */
    fun dispatchNoSelectOrder(projectTagKey: String, taskInfoKey: String, pictures: List<String>, priority: String,
                              remark: String) {
        // An empty pictures list drops the pictures key rather than sending an empty list; the
        // mixed value types make these maps Map<String, Any>.
        if (pictures.isEmpty()) {
            model.dispatchOrder(mapOf("projectTagKey" to projectTagKey, "taskInfoKey" to taskInfoKey,
                    "priority" to priority,
                    "remark" to remark), dispatchOrderResult)
        } else {
            model.dispatchOrder(mapOf("projectTagKey" to projectTagKey, "taskInfoKey" to taskInfoKey,
                    "pictures" to pictures,
                    "priority" to priority,
                    "remark" to remark), dispatchOrderResult)
        }
    }

    /**
     * 派单（指定人员），无图片时不传 pictures
     */
    fun dispatchSelectOrder(projectTagKey: String, taskInfoKey: String, pictures: List<String>, priority: String,
                            remark: String, toUserKey: String) {
        // Follows the same rule as dispatchNoSelectOrder, with toUserKey added to name the
        // assignee.
        if (pictures.isEmpty()) {
            model.dispatchOrder(mapOf("projectTagKey" to projectTagKey, "taskInfoKey" to taskInfoKey,
                    "priority" to priority,
                    "remark" to remark,
                    "toUserKey" to toUserKey), dispatchOrderResult)
        } else {
            model.dispatchOrder(mapOf("projectTagKey" to projectTagKey, "taskInfoKey" to taskInfoKey,
                    "pictures" to pictures,
                    "priority" to priority,
                    "remark" to remark,
                    "toUserKey" to toUserKey), dispatchOrderResult)
        }
    }

    /**
     * 提交事项
     */
    fun submitMatter(matterOaram: MatterParam) {
        model.submitMatter(matterOaram, submitListResult)
    }

    /**
     * 接受派单
     */
    fun postAccept(taskInfoKey: String, projectTagKey: String) {
        // taskInfoKey and projectTagKey become path segments of the accept URL, in that order.
        model.postAccept(taskInfoKey, projectTagKey, postAcceptResult)
    }

    /**
     * 到达现场
     */
    fun postArrive(taskInfoKey: String) {
        model.postArrive(taskInfoKey, postArriveResult)
    }

    /**
     * 拒绝派单
     */
    fun postRefuse(map: Map<String, String>) {
        // The map is sent as the request body as given; the caller chooses which keys it contains.
        model.postRefuse(map, postRefuseResult)
    }


}
