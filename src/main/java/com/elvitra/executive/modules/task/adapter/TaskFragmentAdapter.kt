/*
 * Supplies a fixed list of fragments and titles to a ViewPager and builds custom tab views whose
 * red dot can appear on the second tab. Pages stay alive because destroyItem does nothing. Call
 * setDotShow before getTabItemView, because the dot state is read only when a tab view is
 * inflated.
 */
package com.elvitra.executive.modules.task.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.elvitra.executive.R

/**
 * Silences the deprecation warning for the FragmentPagerAdapter(fm) constructor.
 */
@Suppress("DEPRECATION")
class TaskFragmentAdapter(
    private val mContext: Context,
    fm: FragmentManager,
    private val fragments: List<Fragment>?,
    private val mTitleList: List<String>
) : FragmentPagerAdapter(fm) {
    private var isShowDot = false
    override fun getItem(position: Int): Fragment {
        // getCount returns 0 for a null list, so a pager only asks here when fragments is
        // non-null. mTitleList must be at least as long as fragments for the title lookups.
        return fragments!![position]
    }
    private var tvNum: View? = null
    fun getTabItemView(position: Int): View {
        val view = View.inflate(mContext, R.layout.layout_tab_view_red_dot, null)
        val textView = view.findViewById<TextView>(R.id.tv_tab_title)
        textView.text = mTitleList[position]
        tvNum = view.findViewById(R.id.v_tab_dot)
        if (null != tvNum) {
            // The dot shows only at position 1, and only if isShowDot was true when the view was
            // inflated; tvNum keeps just the most recently built tab's dot.
            tvNum!!.visibility =
                if (position == 1 && isShowDot) View.VISIBLE else View.GONE
        }
        return view
    }

    override fun getCount(): Int {
        return fragments?.size ?: 0
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // 不调用父类实现，页面不被销毁
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTitleList[position]
    }

    fun setDotShow(show: Boolean) {
        isShowDot = show
    }
}
