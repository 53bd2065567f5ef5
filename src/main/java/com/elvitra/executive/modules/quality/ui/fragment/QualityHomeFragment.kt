/*
 * Shows the quality module's home menu, tailored to the stored user position. initView reads
 * UserPositionVO from SharedInfo and hides entries according to its flags. It then calls
 * initListener, which wires the entries. Project-bound entries open SelectProjectActivity with a
 * "type" extra, team management opens SelectBusinessLineActivity, and housing certification opens
 * CommonWebActivity. Listeners are attached to hidden entries too.
 */
package com.elvitra.executive.modules.quality.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.UrlConstants
import com.elvitra.executive.data.bean.login.UserPositionVO
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.quality.ui.SelectBusinessLineActivity
import com.elvitra.executive.modules.quality.ui.SelectProjectActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.util.SharedInfo
import org.jetbrains.anko.support.v4.startActivity

class QualityHomeFragment : BaseFragment() {
    companion object {
        /**
         * Returns a new fragment with no arguments; its menu state comes from SharedInfo when the
         * view is set up.
         */
        fun getInstance(): QualityHomeFragment {
            return QualityHomeFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_quality_home

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // A null result leaves the menu as laid out and shows a toast; the listeners are still
        // wired afterwards.
        val positionVo = SharedInfo.getInstance().getEntity(UserPositionVO::class.java)
        // Branches are tested in order, so a leader who is also it_principal or teamLeader gets
        // the leader layout. Only users with neither leader nor it_principal reach the hiding
        // branch.
        when {
            positionVo == null -> {
                ToastUtils.showToast(MyApplication.context, "没有职位信息")
            }
            // Leaders keep every entry, with housing certification set visible.
            positionVo.leader -> {
                requireView().findViewById<TextView>(R.id.tv_housing_certification).visibility = View.VISIBLE
            }
            positionVo.it_principal -> {
                // every entry stays as laid out
            }
            else -> {
                // Of the entries wired below, a team leader keeps only team management, project
                // statistics and cloud monitoring.
                if (positionVo.teamLeader) {
                    requireView().findViewById<TextView>(R.id.tv_project_setting).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_online_charging_authorization).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_authorize_staff).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_project_collect).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_housing_certification).visibility = View.GONE
                } else {
                    // Any other position keeps only cloud monitoring.
                    requireView().findViewById<TextView>(R.id.tv_project_setting).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_online_charging_authorization).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_authorize_staff).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_project_collect).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_team_management).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_project_statistics).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_housing_certification).visibility = View.GONE
                    // This must stay after the hide above, because consul re-shows the entry just
                    // hidden. For example, a non-team-leader consul ends with cloud monitoring and
                    // housing certification.
                    if (positionVo.consul) {
                        requireView().findViewById<TextView>(R.id.tv_housing_certification).visibility = View.VISIBLE
                    }
                }
            }
        }
        // Runs on every path, including a null position.
        initListener()
    }

    /**
     * The SelectProjectActivity entries differ only in the "type" string they pass, so changing a
     * string changes what that screen receives.
     */
    private fun initListener() {
        /**
         * 项目统计
         */
        requireView().findViewById<TextView>(R.id.tv_project_statistics).setOnClickListener {
            startActivity<SelectProjectActivity>("type" to "projectStatistics")
        }
        /**
         * 团队管理
         */
        requireView().findViewById<TextView>(R.id.tv_team_management).setOnClickListener {
            startActivity<SelectBusinessLineActivity>()
        }
        /**
         * 授权人
         */
        requireView().findViewById<TextView>(R.id.tv_authorize_staff).setOnClickListener {
            startActivity<SelectProjectActivity>("type" to "authorizeStaff")
        }
        /**
         * 在线授权
         */
        requireView().findViewById<TextView>(R.id.tv_online_charging_authorization).setOnClickListener {
            startActivity<SelectProjectActivity>("type" to "onlineChargingAuthorization")
        }

        /**
         * 基础信息设置
         */
        requireView().findViewById<TextView>(R.id.tv_project_setting).setOnClickListener {
            startActivity<SelectProjectActivity>("type" to "projectSetting")
        }
        /**
         * 项目周边采集
         */
        requireView().findViewById<TextView>(R.id.tv_project_collect).setOnClickListener {
            startActivity<SelectProjectActivity>("type" to "projectCollect")
        }
        /**
         * 云巡更监测
         */
        requireView().findViewById<TextView>(R.id.tv_cloud_monitoring).setOnClickListener {
            startActivity<SelectProjectActivity>("type" to "cloudMonitoring")
        }
        /**
         * 入住认证统计
         */
        requireView().findViewById<TextView>(R.id.tv_housing_certification).setOnClickListener {
            // Passes the housing statistics H5 address under "url" instead of picking a project.
            startActivity<CommonWebActivity>(
                "url" to UrlConstants.H5_HOUSING_STATISTICS
            )
        }

    }

}
