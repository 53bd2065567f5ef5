/*
 * Hosts a two-tab pager for business exploration: a trajectory map and a shop list, both keyed by
 * the form key from the launching intent. Tapping a photo on the map opens ShopDetailActivity with
 * the record key, the form key and the last coordinate. A finish, from either the header's back
 * button or system back, first asks each subscribed OnFinishListener, and any one can cancel it.
 * The header's right button is shown, hidden and given a click handler through
 * IShowTitleRightBtnAble.
 */
package com.elvitra.executive.modules.exploration.ui.business

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.baidu.mapapi.model.LatLng
import com.syvara.core.app.base.BaseActivity
import com.elvitra.executive.R
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.exploration.inter.ICanBeInterceptedFinish
import com.elvitra.executive.modules.exploration.inter.IShowTitleRightBtnAble
import com.elvitra.executive.modules.exploration.ui.operation.trajectory.ExplorationTrajectoryFragment
import kotlinx.android.synthetic.main.activity_business_exploration.*

class BusinessExplorationActivity : BaseActivity(), IShowTitleRightBtnAble, ICanBeInterceptedFinish {
    // Read lazily from the intent, and a missing extra becomes an empty string, so the fragments
    // never get null.
    private val formKey by lazy { intent.getStringExtra(EXTRA_KEY_COMMUNITY_FORM_KEY) ?: "" }
    // Indexed in step with fragments by pager position, so both must keep the same order and
    // length.
    private val tabs = arrayOf("轨迹地图", "商铺列表")
    private val fragments: MutableList<Fragment> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_business_exploration
    }

    override fun initView(savedInstanceState: Bundle?) {
        //清空ProjectBoundaryActivity的SP数据
        MyApplication.context?.getSharedPreferences("ProjectBoundaryActivity", Context.MODE_PRIVATE)
            ?.edit()?.clear()?.apply()
        val trajectoryFragment = ExplorationTrajectoryFragment(
            2, formKey, null
        )
        fragments.add(trajectoryFragment)
        fragments.add(ShopListFragment(formKey))
        (0 until fragments.size).forEach {
            tab_layout.addTab(
                tab_layout.newTab().setText(tabs[it])
            )
        }
        val trajectoryCallback: ExplorationTrajectoryFragment.ExplorationTrajectoryCallback =
            object : ExplorationTrajectoryFragment.ExplorationTrajectoryCallback {
                override fun onClickPhoto(scoutingRecordKey: String, last: LatLng) {
                    ShopDetailActivity.start(this@BusinessExplorationActivity, scoutingRecordKey, this@BusinessExplorationActivity.formKey, last.longitude, last.latitude)
                }
            }
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // The FragmentManager may hand back a restored fragment instead of the instance in
            // fragments, so the callback is set on whatever instance is actually returned.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val item = super.instantiateItem(container, position)
                (item as? ExplorationTrajectoryFragment)?.setCallBack(trajectoryCallback)
                return item
            }
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabs[position]
            }
        }
        // Tabs are rebuilt here from getPageTitle. With autoRefresh false, they are not rebuilt
        // later when the adapter's data changes.
        tab_layout.setupWithViewPager(viewPager, false)
        // Also set on the new instance directly, so it has the callback even before the pager
        // instantiates its page.
        trajectoryFragment.setCallBack(trajectoryCallback)
        initListener()
    }

    private fun initListener() {
        header.setLeftClick {
            if (canFinish()) {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        if (canFinish()) {
            super.onBackPressed()
        }
    }

    // Filled only by subscribe and never cleared in this class, so every subscriber is asked on
    // each finish attempt.
    private val onFinishObserver = mutableListOf<ICanBeInterceptedFinish.OnFinishListener>()

    // Stops at the first listener whose onFinish returns true and reports false. With no
    // subscribers, it returns true and the activity closes normally.
    private fun canFinish(): Boolean {
        onFinishObserver.forEach {
            if (it.onFinish()) {
                return false
            }
        }
        return true
    }

    // GONE rather than INVISIBLE, so the hidden button takes no space in the header.
    override fun operateTitleRightBtn(isShow: Boolean) {
        header.getRightView().visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun setTitleRightBtnOnClickListener(listener: (() -> Unit)?) {
        // A null listener still installs a click handler, and that handler does nothing.
        header.setRightClick { listener?.invoke() }
    }

    override fun subscribe(onFinishListener: ICanBeInterceptedFinish.OnFinishListener) {
        onFinishObserver.add(onFinishListener)
    }

    companion object {
        private const val EXTRA_KEY_COMMUNITY_FORM_KEY = "formKey"
        /**
         * communityFormKey may be null, and the activity then uses "" as its form key.
         */
        fun start(fragment: Fragment, communityFormKey: String?) {
            fragment.startActivity(Intent(MyApplication.context, BusinessExplorationActivity::class.java).also {
                it.putExtra(EXTRA_KEY_COMMUNITY_FORM_KEY, communityFormKey)
            })
        }
    }
}
