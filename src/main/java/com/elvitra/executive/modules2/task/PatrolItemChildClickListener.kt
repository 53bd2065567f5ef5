/*
 * Routes child-view clicks in the patrol position list. The image view previews the item's photo.
 * The camera view caches the item and its photo parameters on the activity, then starts the
 * location permission flow. The delete view asks for confirmation before handing the item to
 * PatrolPhotoDeleteConfirmListener.
 */
package com.elvitra.executive.modules2.task

import android.view.View
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.MediaUtils
import com.quavivio.traceevent.R
import com.elvitra.executive.data.bean.task.PatrolTaskVO
import com.elvitra.executive.data.param.OrderInspectionPhotoParam

// Adapter子项点击处理器
internal class PatrolItemChildClickListener(val activity: PeriodicOrderDetailActivity) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        // The first two ids come from the app module's R, and the delete id comes from the
        // imported com.quavivio.traceevent.R. Clicks on any other view are ignored.
        when (view.id) {
            // 查看图片
            com.elvitra.executive.R.id.iv_image -> {
                // Every branch assumes the item at position i is a PatrolTaskVO; any other type
                // throws ClassCastException.
                val patrolTaskVO = activity.patrolPositionAdapter.data[i] as PatrolTaskVO
                if (!patrolTaskVO.photo.isNullOrEmpty()) {
                    // Previews a one-photo list from index 0, and an item with no photo does
                    // nothing.
                    MediaUtils.imageShow(0, arrayListOf(patrolTaskVO.photo))
                }
            }
            // 拍照
            com.elvitra.executive.R.id.iv_take_photos -> {
                val patrolTaskVO = activity.patrolPositionAdapter.data[i] as PatrolTaskVO
                // 先要执行RxPermission 申请流程
                // 取出参数
                val param = OrderInspectionPhotoParam()
                // The item's indexKey becomes primaryKey and its own primaryKey becomes gridKey.
                // The order fields stay null when no report details are loaded.
                param.primaryKey = patrolTaskVO.indexKey
                param.orderType = activity.currentWorkOrderReportDetails?.orderType
                param.workOrderKey = activity.currentWorkOrderReportDetails?.primaryKey
                param.gridKey = patrolTaskVO.primaryKey
                // 缓存起来，照片处理后使用
                activity.currentWrapClickPatrolTaskVo =
                    PeriodicOrderDetailActivity.WrapClickPatrolTaskItem(i, patrolTaskVO, param)
                // 获取 位置权限
                activity.checkLocationPermissions()
            }
            // 删除照片
            R.id.iv_delete -> {
                val patrolTaskVO = activity.patrolPositionAdapter.data[i] as PatrolTaskVO
                DialogUtils.showCommonDialog(
                    activity, null, "确认删除这张工作照片？",
                    "取消", "确定", PatrolPhotoDeleteConfirmListener(this, patrolTaskVO)
                )
            }
        }
    }

}
