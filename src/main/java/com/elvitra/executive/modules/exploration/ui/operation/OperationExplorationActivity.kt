/*
 * Hosts two tabs in one frame_layout: a trajectory fragment added on first creation and a web
 * fragment created on the first community tap, switched by show/hide so each keeps its state. The
 * selected flags of tv_trajectory and tv_community record the active tab, and back presses, the
 * header's right button and activity results are routed by them. Finishing is gated by canFinish,
 * which asks each registered finish listener and lets any of them veto.
 */
package com.elvitra.executive.modules.exploration.ui.operation

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.syvara.core.app.base.BaseActivity
import com.elvitra.executive.R
import com.elvitra.executive.modules.exploration.inter.ICanBeInterceptedFinish
import com.elvitra.executive.modules.exploration.inter.IShowTitleRightBtnAble
import com.elvitra.executive.modules.web.CommonWebFragment
import com.elvitra.executive.widget.view.HeaderBar
import kotlinx.android.synthetic.main.activity_operation_exploration.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 探勘——区域运营
 */
class OperationExplorationActivity : BaseActivity(), IShowTitleRightBtnAble,
    ICanBeInterceptedFinish {

    /**
     * Extra keys carry the launch arguments, and the fragment tags let both fragments be found
     * again after the activity is recreated.
     */
    companion object {
        private const val EXTRA_KEY_COMMUNITY_KEY = "communityKey"
        private const val EXTRA_KEY_COMMUNITY_DETAIL_URL = "communityDetailUrl"
        private const val EXTRA_KEY_COMMUNITY_FORM_KEY = "formKey"
        private const val TAG_TRAJECTORY_FRAGMENT = "trajectoryHomeFragment"
        private const val TAG_WEB_FRAGMENT = "commonWebFragment"

        /**
         * Launches from the fragment's host activity; null arguments are passed as extras and read
         * back as empty strings.
         */
        fun start(fragment: Fragment, communityKey: String?, communityDetailUrl: String?, formKey: String?) {
            fragment.requireActivity().startActivity<OperationExplorationActivity>(
                EXTRA_KEY_COMMUNITY_KEY to communityKey,
                EXTRA_KEY_COMMUNITY_DETAIL_URL to communityDetailUrl,
                EXTRA_KEY_COMMUNITY_FORM_KEY to formKey
            )
        }
    }

    /**
     * Stays null until the community tab is first tapped, or is re-fetched by tag after
     * recreation.
     */
    private var commonWebFragment: CommonWebFragment? = null // web

    /**
     * Read lazily from the launching intent, so a missing extra becomes "".
     */
    private val communityKey: String by lazy{ intent.getStringExtra(EXTRA_KEY_COMMUNITY_KEY)?:"" }
    private val communityDetailUrl:String by lazy { intent.getStringExtra(EXTRA_KEY_COMMUNITY_DETAIL_URL)?:"" }
    private val formKey:String by lazy { intent.getStringExtra(EXTRA_KEY_COMMUNITY_FORM_KEY)?:"" }
    /**
     * After recreation the fragment manager already holds the restored instance, so it is reused
     * by tag; the constructor with formKey and communityKey runs only when none is found.
     */
    private val trajectoryHomeFragment:ExplorationTrajectoryHomeFragment by lazy {
        supportFragmentManager.findFragmentByTag(TAG_TRAJECTORY_FRAGMENT) as? ExplorationTrajectoryHomeFragment
            ?: ExplorationTrajectoryHomeFragment(formKey,communityKey)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_operation_exploration
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Only a fresh start adds the fragment; on restore the fragment manager re-attaches its
        // fragments itself, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.frame_layout, trajectoryHomeFragment, TAG_TRAJECTORY_FRAGMENT).commit()
        } else {
            commonWebFragment = supportFragmentManager.findFragmentByTag(TAG_WEB_FRAGMENT) as? CommonWebFragment
        }
        // This flag is what onBackPressed and setTitleRightBtnOnClickListener read to tell which
        // tab is active.
        tv_trajectory.isSelected = true
        initListener()
    }

    private fun initListener() {
        header.setLeftClick {
            // finish() checks canFinish again, so the listeners are asked twice on this path.
            if (canFinish()) {
                finish()
            }
        }
        //点击轨迹
        tv_trajectory.onClick {
            tv_trajectory.isSelected = true
            tv_community.isSelected = false
            // A null web fragment means it was never added, so only the trajectory fragment needs
            // showing.
            if (commonWebFragment == null) {
                supportFragmentManager.beginTransaction()
                    .show(trajectoryHomeFragment).commit()
            } else {
                supportFragmentManager.beginTransaction()
                    .hide(commonWebFragment!!)
                    .show(trajectoryHomeFragment).commit()
            }
        }
        //点击小区
        tv_community.onClick {
            tv_trajectory.isSelected = false
            tv_community.isSelected = true
            if (commonWebFragment == null) {
                // The first tap builds the fragment with its "url" argument and adds it under its
                // tag so it can be found after recreation.
                commonWebFragment = CommonWebFragment()
                commonWebFragment?.arguments =
                    commonWebFragment?.arguments ?: Bundle()
                commonWebFragment?.arguments?.putString(
                    "url",
                    communityDetailUrl
                )
                supportFragmentManager.beginTransaction()
                    .add(R.id.frame_layout, commonWebFragment!!, TAG_WEB_FRAGMENT)
                    .show(commonWebFragment!!)
                    .hide(trajectoryHomeFragment).commit()
            } else {
                // Later taps only toggle visibility, keeping the loaded page.
                supportFragmentManager.beginTransaction()
                    .show(commonWebFragment!!)
                    .hide(trajectoryHomeFragment).commit()
            }
        }
    }

    private val onFinishObserver = mutableListOf<ICanBeInterceptedFinish.OnFinishListener>()

    /**
     * Stops at the first listener returning true; e.g. with listeners returning false then true,
     * the result is false.
     */
    private fun canFinish():Boolean{
        onFinishObserver.forEach {
            if (it.onFinish()) {
                return false
            }
        }
        return true
    }
    /**
     * Overridden so every finish path passes the same veto check.
     */
    override fun finish() {
        if (canFinish()) {
            super.finish()
        }
    }

    override fun onBackPressed() {
        when {
            // On the community tab, back is handed entirely to the web fragment and never finishes
            // the activity here.
            tv_community.isSelected -> commonWebFragment?.onBackPressed()
            else -> if (canFinish()) {
                super.onBackPressed()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so results of activities started by the web page reach that fragment.
        commonWebFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun operateTitleRightBtn(isShow: Boolean) {
        header.getRightView().visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun setTitleRightBtnOnClickListener(listener: (() -> Unit)?) {
        // The tab selected at call time fixes the handler: on the community tab the passed
        // listener is ignored and the web fragment's action runs until the next call.
        if (tv_community.isSelected) {
            header.setRightClick{commonWebFragment?.toCallOnClickNavigationBarRight()}
        } else {
            header.setRightClick {
                listener?.invoke()
            }
        }
    }

    override fun subscribe(onFinishListener: ICanBeInterceptedFinish.OnFinishListener) {
    }
}
