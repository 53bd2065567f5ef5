/*
 * Shows the configuration items of one management unit, named by the "unitKey" intent extra, in a
 * pull-to-refresh list. A refresh calls ConfigurationViewModel.manageUnitConfig, and subscribeUI
 * receives the result from manageUnitConfigLiveData, merges the residence entries in and hands the
 * list to the adapter. Tapping an item picks its destination by the item's display name: either a
 * native screen or a CommonWebActivity page whose URL carries unitKey, configKey and the item's
 * value. Three routes first ask for fine and coarse location permission.
 */
package com.elvitra.executive.modules.quality.ui

import android.Manifest
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.permission.PermissionUtil
import com.syvara.core.utils.DialogUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.UrlConstants
import com.elvitra.executive.data.bean.quality.ListRailBorderParam
import com.elvitra.executive.data.bean.quality.configuration.ManageUnitConfigVO
import com.elvitra.executive.manager.EventTrackingManager
import com.elvitra.executive.modules.job.ui.JobAreaConfigActivity
import com.elvitra.executive.modules.quality.adapter.ProjectConfigurationAdapter
import com.elvitra.executive.modules.quality.model.ConfigurationViewModel
import com.elvitra.executive.modules.quality.model.ConfigurationViewModelFactory
import com.elvitra.executive.modules.quality.ui.configuration.ProjectBoundaryActivity
import com.elvitra.executive.modules.quality.ui.configuration.patrol.PatrolSetActivity
import com.elvitra.executive.modules.quality.ui.configuration.point.InsideBuildingActivity
import com.elvitra.executive.modules.quality.ui.configuration.point.PointActivity
import com.elvitra.executive.modules.quality.ui.configuration.unit.ListOperationManageActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import org.jetbrains.anko.startActivity

/**
 * @Description:品管项目配置
 */
class ProjectConfigurationActivity :
    BaseSmartRecycleViewActivity<ManageUnitConfigVO.ConfigItemVo>() {

    /**
     * Empty when the extra is missing. initView finishes the screen in that case, so every later
     * use sees a non-empty key.
     */
    private val unitKey: String by lazy {
        intent.getStringExtra("unitKey") ?: ""
    }

    private val title: String by lazy {
        intent.getStringExtra("title") ?: ""
    }

    /**
     * Built through ConfigurationViewModelFactory and scoped to this activity, so the same
     * instance survives configuration changes. Its LiveData keeps the last loaded config.
     */
    private val viewModel: ConfigurationViewModel by lazy {
        ViewModelProviders.of(this, ConfigurationViewModelFactory()).get(
            ConfigurationViewModel::class.java
        )
    }

    /**
     * Reads the extra directly rather than through the lazy title, and appends a fixed suffix. A
     * missing title leaves only the suffix.
     */
    override fun getTitleText(): String {
        return (intent.getStringExtra("title") ?: "") + "项目配置"
    }

    override fun initView() {

        // The check runs before any listener, observer or load is set up. Every route and the load
        // itself use unitKey, and the return stops the refresh below from starting.
        if (unitKey.isEmpty()) {
            showShortToast("管理单元key为空")
            finish()
            return
        }
        findViewById<TextView>(R.id.tv_reset).visibility = View.GONE
        findViewById<TextView>(R.id.tv_finish).visibility = View.GONE

        // The observer is attached before the refresh starts the load, so the result is delivered
        // to subscribeUI.
        initListener()
        subscribeUI()
        // isAutoRefresh returns false, so the load is started here, after the unitKey check.
        // autoRefresh leads to onRefresh and then to manageUnitConfig.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }

    /**
     * Reports a page visit with the elapsed visitDurationTime each time the activity stops, not
     * only when it is closed.
     */
    override fun onStop() {
        super.onStop()
        EventTrackingManager.pageVisitEvent(
            "id_project_configuration",
            "项目配置",
            visitDurationTime
        )
    }

    private fun initListener() {
        baseQuickAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, p: Int) {
                // The cast relies on every adapter row being a ConfigItemVo, including the
                // residence entries merged in by subscribeUI.
                val vo = baseQuickAdapter.data[p] as ManageUnitConfigVO.ConfigItemVo
                val configKey = vo.configKey
                // Routing matches the exact display name sent with the data. A name that is
                // renamed or mistyped drops to the else branch. Most web routes pass the item's
                // value as accomplishConfiguration.
                when (vo.name) {
                    "机房点位配置" ->
                        startActivity<CommonWebActivity>(
                            "url" to UrlConstants.H5_CONFIGURATION_MACHINE_ROOM_LOCATION + "?manageUnitKey=$unitKey&configKey=$configKey&accomplishConfiguration=${vo.value}"
                        )
                    "作业单元设置" -> {
                        startActivity<ListOperationManageActivity>("unitKey" to unitKey, "configKey" to configKey)
                    }
                    "片区及网格设置","网格设置" -> startActivity<AreaSettingActivity>("unitKey" to unitKey)
                    "楼内巡逻点位设置" -> {
                        // pointType 1 is the same value given to the first PatrolSetActivity
                        // route. The outside-building route uses 2 and the gate route uses 3 for
                        // PointActivity.
                        startActivity<InsideBuildingActivity>("unitKey" to unitKey, "configKey" to configKey, "pointType" to 1)
                    }
                    "服务人员配置" -> {
                        startActivity<CommonWebActivity>("url" to UrlConstants.H5_CONFIGURATION_SERVICE_STAFFING + "?manageUnitKey=$unitKey&configKey=${configKey}&accomplishConfiguration=${vo.value}")

                    }
                    "楼内巡逻设置" -> {
                        // The same activity serves both patrol routes. Only the title and
                        // pointType (1 here, 2 in the next branch) differ.
                        startActivity<PatrolSetActivity>("unitKey" to unitKey, "configKey" to configKey, "title" to "楼内巡逻设置", "pointType" to 1)
                    }
                    "楼外巡逻点位设置" -> {
                        toOutsideBuildingPoint(configKey)
                    }
                    "楼外巡逻设置" -> {
                        startActivity<PatrolSetActivity>("unitKey" to unitKey, "configKey" to configKey, "title" to "楼外巡逻设置", "pointType" to 2)
                    }
                    "水电燃气抄表初始化" -> {
                        startActivity<CommonWebActivity>("url" to UrlConstants.H5_CONFIGURATION_METER_READING+"?manageUnitKey=$unitKey&configKey=$configKey&accomplishConfiguration=${vo.value}")
                    }
                    "垃圾点位采集" -> {
                        // This page takes unitKey as projectKey and gets no configKey or value.
                        startActivity<CommonWebActivity>("url" to UrlConstants.H5_TRASH_POINT_MAP + "?projectKey=$unitKey")
                    }
                    "设备机房采集"->{
                        startActivity<CommonWebActivity>("url" to UrlConstants.H5_COLLECT_LIST + "?type=equipment_room&manageUnitKey=$unitKey&configKey=$configKey&accomplishConfiguration=${vo.value}")
                    }
                    "设备采集"->{
                        startActivity<CommonWebActivity>("url" to UrlConstants.H5_COLLECT_LIST + "?type=equipment_instance&manageUnitKey=$unitKey&configKey=$configKey&accomplishConfiguration=${vo.value}")
                    }
                    "门岗点位设置"->{
                        toGatePoint(configKey)
                    }
                    "门岗信息采集"->{
                        startActivity<CommonWebActivity>("url" to UrlConstants.H5_GATE_POINT_MAP + "?type=past&manageUnitKey=$unitKey&configKey=$configKey&accomplishConfiguration=${vo.value}")

                    }
                    "门岗任务设置"->{
                        startActivity<CommonWebActivity>("url" to UrlConstants.H5_CONFIGURATION_PRIMARY_STAFFING + "?manageUnitKey=$unitKey&accomplishConfiguration=${vo.value}&configKey=$configKey")
                    }
                    "岗位区域设置" -> {
                        startActivity<JobAreaConfigActivity>("unitKey" to unitKey)
                    }
                    "工程配置" -> {
                        startActivity<CommonWebActivity>("url" to UrlConstants.H5_CONFIGURATION_PROGRAMME + "?manageUnitKey=$unitKey&configKey=$configKey")
                    }
                    "项目边界维护"->{
                        toProjectBoundaryActivity(configKey)
                    }
                    else -> {
                        // Any name not matched above opens the house list, using the item's value
                        // as regionKey. This covers residence entries whose names match no branch.
                        startActivity<CommonWebActivity>("url" to UrlConstants.H5_HOUSE_LIST + "?locationType=1&regionKey=${vo.value}&regionType=1")
                    }
                }
            }
        })
    }

    /**
     * requestEachCombined emits a single combined result. It counts as granted only when both
     * permissions are granted, and it shows a rationale when any denied permission can still be
     * asked for.
     */
    private fun toOutsideBuildingPoint(configKey: String?) {
        val rxPermissions = RxPermissions(this)
        rxPermissions.requestEachCombined(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
            .subscribe { permission ->
                if (permission.granted) {
                    // pointType 2 marks outside-building patrol points. The gate route opens the
                    // same screen with 3.
                    startActivity<PointActivity>(
                        "unitKey" to unitKey,
                        "configKey" to configKey,
                        "pointType" to 2
                    )

                } else if (permission.shouldShowRequestPermissionRationale) {
                    DialogUtils.showCommonDialog(this, "权限申请", "需要定位权限", "取消", "确定",
                        object : ConfirmDialog.OnClickButtonListener {
                            // Asks again by re-entering this method. Each confirm starts a new
                            // request, and that request can show this dialog again.
                            override fun onClickButtonRight() {
                                toOutsideBuildingPoint(configKey)
                            }

                            override fun onClickButtonLeft() {

                            }
                        })
                } else {
                    // Reached when a permission is denied and no rationale applies, meaning the
                    // system will not prompt again. The only way forward is the app settings page.
                    DialogUtils.showCommonDialog(
                        this,
                        "权限申请",
                        "使用该功能，需要开启定位权限，鉴于您禁用相关权限，请手动设置开启权限",
                        "取消",
                        "去设置",
                        object : ConfirmDialog.OnClickButtonListener {
                            override fun onClickButtonRight() {
                                try {
                                    // Opens the app's settings page with request code 1000. The
                                    // user has to tap the item again after granting permission
                                    // there.
                                    PermissionUtil.startAppSettings(
                                        this@ProjectConfigurationActivity,
                                        1000
                                    )

                                } catch (e: Exception) {
                                    // A failure to open settings is caught so that only a toast
                                    // shows and the activity keeps running.
                                    showShortToast("打开设置页失败,请收到打开")
                                }
                            }

                            override fun onClickButtonLeft() {

                            }
                        })
                }
            }
    }

    /**
     * Unlike the other two location routes, any non-granted result only shows a toast. There is no
     * rationale retry or settings dialog here.
     */
    private fun toProjectBoundaryActivity(configKey: String?){
        RxPermissions(this).requestEachCombined(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ).subscribe { permission ->
            if (permission.granted) {
                // The project's own border (targetType 1) is drawn; saved state of the boundary
                // screen is cleared so that it opens fresh for this project.
                val param = ListRailBorderParam().apply {
                    targetKey = unitKey
                    targetType = "1"
                }
                getSharedPreferences(ProjectBoundaryActivity.SP_NAME_PROJECT_BOUNDARY_ACTIVITY, Context.MODE_PRIVATE).edit().clear().apply()
                // Anko builds the intent from these pairs, so the param object must be a type it
                // can put into extras. The screen receives both the raw keys and the param.
                startActivity<ProjectBoundaryActivity>("unitKey" to unitKey, "configKey" to configKey, ProjectBoundaryActivity.EXTRA_KEY_LIST_RAIL_BORDER_PARAM to param)
            } else {
                showShortToast("需要定位权限")
            }
        }
    }

    /**
     * Follows the same three-way permission handling as toOutsideBuildingPoint, but opens
     * PointActivity with pointType 3.
     */
    private fun toGatePoint(configKey: String?) {
        val rxPermissions = RxPermissions(this)
        rxPermissions.requestEachCombined(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
            .subscribe { permission ->
                if (permission.granted) {
                    startActivity<PointActivity>(
                        "unitKey" to unitKey,
                        "configKey" to configKey,
                        "pointType" to 3
                    )

                } else if (permission.shouldShowRequestPermissionRationale) {
                    DialogUtils.showCommonDialog(this, "权限申请", "需要定位权限", "取消", "确定",
                        object : ConfirmDialog.OnClickButtonListener {
                            override fun onClickButtonRight() {
                                // Confirming the rationale re-enters this method, so the
                                // permission request runs again.
                                toGatePoint(configKey)
                            }

                            override fun onClickButtonLeft() {

                            }
                        })
                } else {
                    DialogUtils.showCommonDialog(
                        this,
                        "权限申请",
                        "使用该功能，需要开启定位权限，鉴于您禁用相关权限，请手动设置开启权限",
                        "取消",
                        "去设置",
                        object : ConfirmDialog.OnClickButtonListener {
                            // Same handling as the outside-building settings button: it opens app
                            // settings with request code 1000 and shows a toast if that fails.
                            override fun onClickButtonRight() {
                                try {
                                    PermissionUtil.startAppSettings(
                                        this@ProjectConfigurationActivity,
                                        1000
                                    )

                                } catch (e: Exception) {
                                    showShortToast("打开设置页失败,请收到打开")
                                }
                            }

                            override fun onClickButtonLeft() {

                            }
                        })
                }

            }
    }

    private fun subscribeUI() {
        viewModel.manageUnitConfigLiveData.observe(this, Observer {
            // The merge mutates the emitted list itself. Example: configs [A, B, C] with
            // residences [R1, R2] become [A, R1, R2, B, C], and empty configs become [R1, R2].
            // With no residences, the config list is shown unchanged.
            if (it != null && it.residenceVoList != null) {
                // residences go after the first config item, or at the start if there is none
                it.configItemVoList?.let { configItemVoList ->
                    configItemVoList.addAll(if (configItemVoList.size > 0) 1 else 0, it.residenceVoList)
                }
            }
            // A null value or a null configItemVoList passes null, which the adapter takes as an
            // empty list.
            baseQuickAdapter.setNewData(it?.configItemVoList)
            // Stops the refresh spinner after every emission, whatever the data.
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        })
    }

    override fun getAdapter(): BaseQuickAdapter<ManageUnitConfigVO.ConfigItemVo, BaseViewHolder> {
        return ProjectConfigurationAdapter()
    }

    /**
     * Keeps the shared list screen from refreshing on its own, since initView starts the refresh
     * once unitKey is known to be valid.
     */
    override fun isAutoRefresh(): Boolean {
        return false
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {

        // Only starts the load. The data comes back through manageUnitConfigLiveData in
        // subscribeUI, which also ends the refresh.
        viewModel.manageUnitConfig(unitKey)
    }

    /**
     * Load-more does nothing, so the list changes only on refresh.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
    }

    companion object {
        /**
         * Holds the same text used as the literal "configKey" extra key in the routes above.
         */
        const val EXTRA_KEY_CONFIG_KEY = "configKey"
    }
}
