/*
 * Feeds a fixed list of fragments and matching titles to a FragmentPagerAdapter, so a pager shows
 * one fragment per page with its tab title.
 */
package com.fennolia.base.fragmentadapter

import android.content.Context
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentAdapter(private val mContext: Context, fm: FragmentManager, private val fragments: List<Fragment>?, private val mTitleList: List<String>) : FragmentPagerAdapter(fm) {

    private val eventCount = ArrayList<Int>()

    override fun getItem(position: Int): Fragment {
        return fragments!![position]
    }

    override fun getCount(): Int {

        // A null fragment list yields zero pages, so the pager never calls getItem and its
        // non-null assertion is not reached.
        return fragments?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mTitleList[position]
    }

    // Pages are never destroyed, so their fragments stay alive.
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {

    }

}
