/*
 * Hosts a two-tab pager inside a fragment: a trajectory map and a photo list, both built from the
 * form and community keys stored in the arguments. The trajectory fragment is reused from the
 * child FragmentManager when one already exists there. Its photo callback opens
 * OperationExplorationPhotoActivity with the record key, the keys and the last coordinate.
 * onHiddenChanged keeps each child's userVisibleHint in step with whether this fragment is shown
 * and which page is current.
 */
package com.elvitra.executive.modules.exploration.ui.operation

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.baidu.mapapi.model.LatLng
import com.syvara.core.app.base.BaseFragment
import com.elvitra.executive.R
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.exploration.ui.operation.photo.OperationExplorationPhotoActivity
import com.elvitra.executive.modules.exploration.ui.operation.photo.PhotoListFragment
import com.elvitra.executive.modules.exploration.ui.operation.trajectory.ExplorationTrajectoryFragment
import kotlinx.android.synthetic.main.fragment_exploration_trajectory_home.view.*

class ExplorationTrajectoryHomeFragment() : BaseFragment() {
    // The keys are kept in the arguments, so a fragment that the system recreates keeps them.
    constructor(formKey: String?, communityKey: String?) : this() {
        arguments = Bundle().apply { putString("formKey", formKey); putString("communityKey", communityKey) }
    }
    // Null when the no-argument constructor was used. The photo callback turns a null key into "".
    val formKey get() = arguments?.getString("formKey")
    val communityKey get() = arguments?.getString("communityKey")
    private val tabs = arrayOf("轨迹地图", "踏勘照片")
    private val fragments: MutableList<Fragment> = mutableListOf()
    // Built once, on first use (or the one the system restored), so initView adds this same
    // instance to the pager and sets its photo callback.
    private val trajectoryFragment by lazy { childFragmentManager.fragments.filterIsInstance<ExplorationTrajectoryFragment>().firstOrNull() ?: ExplorationTrajectoryFragment(
        1, formKey, communityKey
    ) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_exploration_trajectory_home
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        //清空ProjectBoundaryActivity的SP数据
        MyApplication.context?.getSharedPreferences("ProjectBoundaryActivity", Context.MODE_PRIVATE)
                ?.edit()?.clear()?.apply()
        // Cleared so that a second initView, after the view is recreated, does not append
        // duplicates past the two entries that tabs has titles for.
        fragments.clear()
        fragments.add(trajectoryFragment)
        fragments.add(PhotoListFragment(formKey, communityKey))
        (0 until fragments.size).forEach {
            requireView().tab_layout.addTab(
                requireView().tab_layout.newTab().setText(tabs[it])
            )
        }
        // Uses the child FragmentManager, so the pages belong to this fragment and the
        // trajectoryFragment lookup can find a restored one.
        requireView().viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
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
        requireView().tab_layout.setupWithViewPager(requireView().viewPager, false)
        // Set after the adapter is installed, on the same lazy instance that was added to
        // fragments.
        trajectoryFragment.setCallBack(object : ExplorationTrajectoryFragment.ExplorationTrajectoryCallback {
            override fun onClickPhoto(scoutingRecordKey: String, last: LatLng) {
                OperationExplorationPhotoActivity.start(
                    this@ExplorationTrajectoryHomeFragment, scoutingRecordKey, this@ExplorationTrajectoryHomeFragment.formKey ?: "",
                    communityKey ?: "", last.longitude, last.latitude
                )
            }
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When hidden, every child gets false, whatever page is current.
        if (hidden) {
            childFragmentManager.fragments.forEach {
                it.userVisibleHint = !hidden
            }
        } else {
            // The index is the child's position in childFragmentManager.fragments, compared with
            // the pager's current page. With currentItem 1, only the second child gets true.
            childFragmentManager.fragments.forEachIndexed { index, fragment ->
                fragment.userVisibleHint = requireView().viewPager.currentItem == index
            }
        }
    }
}
