/*
 * Hosts a three-page home screen: a ViewPager backed by a fixed fragment list, a row of tab
 * containers that switch pages on tap, title labels whose bold style follows the selected page,
 * and an indicator view moved under the tabs by changing its left margin. The view model's undo
 * count drives a badge, and the count is requested on start, on page selection, when the fragment
 * is shown again and on a RefreshUndoCountEvent. EventBus registration spans onViewCreated to
 * onDestroyView, so the subscribers can reach the view through requireView(). Back presses go to
 * the current page when that page implements OnBackPressedListener.
 */
package com.elvitra.executive.modules2.task

import android.Manifest
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.permission.PermissionUtil
import com.syvara.core.utils.DialogUtils
import com.gyf.immersionbar.ImmersionBar
import com.elvitra.executive.R
import com.elvitra.executive.data.UrlConstants
import com.elvitra.executive.event.RefreshUndoCountEvent
import com.elvitra.executive.event.SwitchHomeTabEvent
import com.elvitra.executive.ktx.OnBackPressedListener
import com.elvitra.executive.modules.me.ui.SystemMsgFragment
import com.elvitra.executive.modules.punch.ClockInActivity
import com.elvitra.executive.modules.web.CommonWebFragment
import com.elvitra.executive.modules2.task.model.NewTaskViewModel
import com.elvitra.executive.modules2.task.model.NewTaskViewModelFactory
import com.tbruyelle.rxpermissions2.RxPermissions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class HomeFragment : BaseFragment(), OnBackPressedListener {

    /**
     * Created lazily from this fragment's ViewModelProviders scope, so repeated access returns the
     * same NewTaskViewModel for this fragment.
     */
    private val mNewTaskViewModel by lazy {
        ViewModelProviders.of(this, NewTaskViewModelFactory())[NewTaskViewModel::class.java]
    }

    /**
     * The page order here is the index order shared by tabList, titleList and
     * SwitchHomeTabEvent.index: 0 is the system-message page, 1 the task list and 2 the web page.
     * The list is built once, on first access.
     */
    private val fragmentList by lazy {
        mutableListOf<BaseFragment>().apply {
            add(SystemMsgFragment())
            add(NewTaskListHomeFragment())
            val CommonWebFragment = CommonWebFragment().apply {
                arguments = Bundle()
                hindTitleBar = true
                // The web page reads its address from arguments under "url", with every
                // "/director" segment removed from the H5 constant. hindTitleBar is set to true
                // before the fragment is added.
                arguments?.putString("url", UrlConstants.H5_HOUSE_AREA_AUDIT.replace("/director", ""))
            }
            add(CommonWebFragment)
        }
    }

    /**
     * titleList and tabList are filled in initView in the same order as fragmentList, so one page
     * position indexes all three lists.
     */
    private val titleList = mutableListOf<TextView>()
    private val tabList = mutableListOf<View>()

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        ImmersionBar.setTitleBar(this, requireView().findViewById<LinearLayout>(R.id.ll_title))
        tabList.add(requireView().findViewById<FrameLayout>(R.id.fl_tab1))
        tabList.add(requireView().findViewById<FrameLayout>(R.id.fl_tab2))
        tabList.add(requireView().findViewById<FrameLayout>(R.id.fl_tab3))

        titleList.add(requireView().findViewById<TextView>(R.id.tv_title_msg))
        titleList.add(requireView().findViewById<TextView>(R.id.tv_title_order))
        titleList.add(requireView().findViewById<TextView>(R.id.tv_title_to_do))

        // getItem returns the instances held in fragmentList rather than creating new ones. Child
        // fragments are managed by childFragmentManager.
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount() = fragmentList.size

            override fun getItem(position: Int) = fragmentList[position]
        }

        // Each tab captures its own index, so a tap smooth-scrolls to the matching page.
        tabList.forEachIndexed { index, _ ->
            tabList[index].onClick {
                requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(index, true)
            }
        }
        subscriberUI()
        initListener()
        // The first badge request is made after subscriberUI has registered the observer, so its
        // result is displayed.
        mNewTaskViewModel.getUndoCount()
    }

    private fun subscriberUI() {
        // Null or unsuccessful results are ignored and the badge is left as it was. A result above
        // 0 shows the badge and 0 or less hides it. The text is capped, so 150 displays "99" and 7
        // displays "7".
        mNewTaskViewModel.getUndoCountLiveData.observe(this, Observer {
            if(it != null && it.success) {
                if(it.result > 0) {
                    requireView().findViewById<TextView>(R.id.tv_undo_count).visibility = View.VISIBLE
                }else {
                    requireView().findViewById<TextView>(R.id.tv_undo_count).visibility = View.GONE
                }
                requireView().findViewById<TextView>(R.id.tv_undo_count).text = if(it.result > 99) "99" else it.result.toString()
            }
        })
    }

    private fun initListener() {
        requireView().findViewById<TextView>(R.id.tv_clock).onClick {
            toClockPage()
        }

        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Centers the indicator under tab 0, then shifts it by one tab width per page plus
                // the fraction already scrolled, using tab 0's width for every tab. For example,
                // with a tab width of 200 and an indicator width of 40, startPoint is 80, and
                // position 1 with offset 0.5 gives a margin of 80 + 200 + 100 = 380.
                val startPoint = tabList[0].width / 2f - requireView().findViewById<View>(R.id.view_indicator).width / 2f
                requireView().findViewById<View>(R.id.view_indicator).layoutParams = (requireView().findViewById<View>(R.id.view_indicator).layoutParams as ViewGroup.MarginLayoutParams)
                        .apply {
                            leftMargin = (startPoint + position * tabList[0].width + tabList[0].width * positionOffset).toInt()
                        }
            }

            // Resets every title to normal and bolds the selected one. It then snaps the indicator
            // to the page with no offset and refreshes the undo count.
            override fun onPageSelected(position: Int) {
                titleList.forEach {
                    it.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                titleList[position].typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                val startPoint = tabList[0].width / 2f - requireView().findViewById<View>(R.id.view_indicator).width / 2f
                requireView().findViewById<View>(R.id.view_indicator).layoutParams = (requireView().findViewById<View>(R.id.view_indicator).layoutParams as ViewGroup.MarginLayoutParams)
                        .apply {
                            leftMargin = (startPoint + position * tabList[0].width).toInt()
                        }
                mNewTaskViewModel.getUndoCount()
            }

        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Fetches the count again when the fragment is shown after being hidden.
        if(!hidden) mNewTaskViewModel.getUndoCount()
    }

    fun toClockPage() {
        // When the fragment is not attached to an activity, nothing happens.
        activity?.let {
            // requestEachCombined emits one combined result for both location permissions, and
            // that result is granted only if both permissions are granted.
            RxPermissions(it).requestEachCombined(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe { permission ->
                        when {
                            permission.granted -> requireActivity().startActivity<ClockInActivity>()
                            // If the user denied but can still be asked, a dialog appears. Its
                            // right button calls toClockPage again to repeat the request, and its
                            // left button only closes the dialog.
                            permission.shouldShowRequestPermissionRationale // shouldShowRequestPermissionRationale {true} 下次是否还需要再次询问{false}
                            -> { //第一次被点击拒绝 弹出对话框再次申请
                                DialogUtils.showCommonDialog(activity, "权限申请", "需要定位权限", "取消", "确定", object : ConfirmDialog.OnClickButtonListener {
                                    override fun onClickButtonRight() {
                                        toClockPage()
                                    }

                                    override fun onClickButtonLeft() {

                                    }

                                })
                            }
                            else -> { //勾选了下次不再询问
                                // Handles the case where further prompts are suppressed. The right
                                // button opens the app settings through PermissionUtil with
                                // request code 1000, and if that throws, a toast tells the user to
                                // open the settings manually.
                                DialogUtils.showCommonDialog(activity, "权限申请", "使用该功能，需要开启定位权限，鉴于您禁用相关权限，请手动设置开启权限", "取消", "去设置", object : ConfirmDialog.OnClickButtonListener {
                                    override fun onClickButtonLeft() {
                                    }

                                    override fun onClickButtonRight() {
                                        try {
                                            PermissionUtil.startAppSettings(activity, 1000)
                                        } catch (e: Exception) {
                                            Toast.makeText(requireActivity(), "打开设置页失败,请手动打开", Toast.LENGTH_SHORT).show()
                                        }
                                    }

                                })
                            }
                        }
                    }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering here and unregistering in onDestroyView means the subscribers run only while
        // the view exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SwitchHomeTabEvent) {
        // event.index follows the fragmentList page order and smooth-scrolls to that page.
        requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(event.index, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshUndoCountEvent) {
        // Refreshes the undo count, which updates the badge through the observer in subscriberUI.
        mNewTaskViewModel.getUndoCount()
    }

    /**
     * Returns false when the current page does not implement OnBackPressedListener, which leaves
     * back handling to the caller.
     */
    override fun onBackPressed() = (fragmentList[requireView().findViewById<ViewPager>(R.id.viewPager).currentItem] as? OnBackPressedListener)?.onBackPressed()
            ?: false

    /**
     * Supplies the layout that contains the tabs, titles, indicator, badge and ViewPager looked up
     * above.
     */
    override fun getLayoutId() = R.layout.fragment_new_home
}
