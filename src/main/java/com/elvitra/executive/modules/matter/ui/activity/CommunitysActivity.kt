/*
 * Shows a list of communities grouped by initial letter, with a side letter bar and a search box.
 * initView wires the views and builds the adapter, then subscribes to the view model before
 * requesting data, and getHostData picks the request from the "from" extra. Each result reaches
 * the observer in subscribeUI. It derives pinyin and letter for every item, sorts the items with
 * CommunityVOComparator, rebuilds the title decoration and the letter bar, and replaces the
 * adapter data. The "from", "type" and title values are forwarded to both the search screen and
 * the house number screen.
 */
package com.elvitra.executive.modules.matter.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.loadmore.CustomLoadMoreView
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.GLog
import com.syvara.core.utils.WaterMarkBgUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.executive.modules.matter.model.MatterViewModel
import com.elvitra.executive.modules.matter.model.response.CommunityVO
import com.elvitra.executive.util.PinyinUtils
import com.elvitra.executive.util.SharedInfo
import com.elvitra.executive.widget.CommunitysTitleItemDecoration

import kotlinx.android.synthetic.main.activity_commmunitys_list.*
import kotlinx.android.synthetic.main.item_text_right_arrow.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class CommunitysActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var mChargeViewModel: MatterViewModel

    private lateinit var mAdapter: BaseQuickAdapter<CommunityVO, BaseViewHolder>

    /**
     * Read from the "from" extra; it selects which list getHostData requests and is forwarded to
     * every screen opened from here.
     */
    private var from: String = ""

    /**
     * Filled only when from is "life_equipment_check"; otherwise it stays empty, yet it is still
     * forwarded on search and on item clicks.
     */
    private var type: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        val mUser: UserInfoVO =
            SharedInfo.getInstance().getEntity(UserInfoVO::class.java)
        var phone = ""
        if (!mUser.phone.isNullOrEmpty()) {
            // Keeps the characters from index 7 on, so an 11-digit phone number adds its last four
            // digits to the watermark text.
            phone = mUser.phone.substring(7)
        }
        WaterMarkBgUtils.setWaterMarkTextBg(this, srl_bl_list, mUser.nickname + phone)
        val title = intent.getStringExtra("title") ?: ""
        hb_bar.setTitleText(title)
        from = intent.getStringExtra("from") ?: ""
        if (from == "life_equipment_check") {
            type = intent.getStringExtra("type") ?: ""
        }
        edit_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, actionId: Int, p2: KeyEvent?): Boolean {
                // Only the search action is handled and consumed with true; empty text shows a
                // toast instead of navigating, and every other action returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (p0!!.text.isNotEmpty()) {
                        startActivity<AreaRoomListActivity>(
                            "content" to p0.text.toString().trim(),
                            "from" to from,
                            "title" to title,
                            "type" to type
                        )
                    } else {
                        toast("请输入搜索内容")
                    }
                    return true
                }
                return false
            }

        })

        // Created here because subscribeUI and getHostData, called at the end of initView, both
        // use it.
        mChargeViewModel = ViewModelProviders.of(this, MatterTagsViewModelFactory())
            .get(MatterViewModel::class.java)
        srl_bl_list.setOnRefreshListener(this)
        srl_bl_list.baseRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@CommunitysActivity)
            mAdapter =
                object :
                    BaseQuickAdapter<CommunityVO, BaseViewHolder>(
                        R.layout.item_text_right_arrow,
                        listOf()
                    ) {
                    override fun convert(helper: BaseViewHolder, item: CommunityVO) {
                        with(helper.itemView) {
                            tv_content.text = item.residenceName
                            // The listener is bound per row, so each row opens the house number
                            // list with its own primaryKey.
                            onClick {
                                startActivity<HouseNumberListActivity>(
                                    "from" to from,
                                    "type" to type,
                                    "key" to item.primaryKey,
                                    "title" to title
                                )
                            }
                        }
                    }
                }
            mAdapter.setLoadMoreView(CustomLoadMoreView())
            adapter = mAdapter
            mAdapter.bindToRecyclerView(srl_bl_list.baseRecyclerView)
        }

        sb_py_filter.setOnTouchLetterChangeListener { letter ->
            GLog.e("letter == $letter")
            // The data is sorted by letter, so the first match is the start of that letter's
            // group; -1 means the letter has no rows and nothing scrolls.
            var position = -1
            for ((index, item) in mAdapter.data.withIndex()) {
                if (item.letter == letter) {
                    position = index
                    break
                }
            }
            // Offset 0 places the group's first row at the top of the list.
            if (position >= 0 && position < mAdapter.data.size) {
                (srl_bl_list.baseRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    position,
                    0
                )
            }
        }
        // Subscribing before the first request ensures its result is observed.
        subscribeUI()
        getHostData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_commmunitys_list
    }

    private fun subscribeUI() {
        mChargeViewModel.communityListResult.observe(this,
            Observer<BaseResponse<List<CommunityVO>>> { result ->
                srl_bl_list.isRefreshing = false
                // Every delivered result stops the refresh spinner; a null result shows the error
                // view and skips the rest.
                if (result == null) {
                    mAdapter.setEmptyView(R.layout.error_view)
                    return@Observer
                }
                // A failed result only shows its message, and any data it carries is still handled
                // below.
                if (!result.isSuccess) {
                    if (!result.message.isNullOrEmpty()) {
                        toast(result.message)
                    }
                }

                val list = result.data
                if (list != null && list.isNotEmpty()) {
                    // A sorted set deduplicates the letters, so the letter bar gets each letter
                    // once and in order, e.g. [#, B, Z].
                    val sortedSet = sortedSetOf<String>()
                    list.forEach {
                        // A null name is converted as "#", and a null conversion also becomes "#".
                        val sortKeyString = it.residenceName ?: "#"
                        it.pinyin =
                            PinyinUtils.getPingYin(sortKeyString) ?: "#"
                        val c = it.pinyin?.first()
                        it.letter = (c?.toUpperCase() ?: '#').toString()
                        // A first character outside A–Z, such as a digit, falls into the "#"
                        // group, which sorts before "A" because '#' has a lower character code.
                        if (it.letter!!.first() < 'A' || it.letter!!.first() > 'Z') {
                            it.letter = "#"
                        }
                        sortedSet.add(it.letter!!)
                    }

                    val sortedList = list.sortedWith(CommunityVOComparator)
                    // The old decoration is removed first; otherwise each refresh would add
                    // another set of headers.
                    mDecoration?.let {
                        srl_bl_list.baseRecyclerView.removeItemDecoration(it)
                    }
                    // It gets the same sorted list that the adapter receives below.
                    mDecoration =
                        CommunitysTitleItemDecoration(mContext, sortedList)
                    srl_bl_list.baseRecyclerView.addItemDecoration(mDecoration!!)
                    sb_py_filter.setLetters(sortedSet.toMutableList())
                    mAdapter.setNewData(sortedList)
                } else {
                    // Missing or empty data clears the rows and shows the empty view.
                    mAdapter.setNewData(emptyList())
                    mAdapter.setEmptyView(R.layout.empty_view)
                }

                // Runs for every non-null result, whether or not it had data.
                mAdapter.loadMoreComplete()
            })
    }

    override fun onRefresh() {
        getHostData()
    }

    private fun getHostData() {
        // Only the observer turns the spinner off again; a "from" value matching none of the
        // branches below sends no request.
        this.srl_bl_list.isRefreshing = true
        if (from == "life_equipment_check") {
            Log.e("TASK_METER_READING", "life_equipment_check")
            mChargeViewModel.getCBCommunityList(type)
        } else if (from == "house_message") {
            mChargeViewModel.getFJCommunityList()
        } else if (from == "utility_bills") {
            mChargeViewModel.getWYCommunityList()
        } else if (from == "decorate_check") {
            mChargeViewModel.getCommunityList()
        }
    }

    /**
     * Null until the first non-empty result, then kept so that the next result can remove it.
     */
    private var mDecoration: CommunitysTitleItemDecoration? = null
}
