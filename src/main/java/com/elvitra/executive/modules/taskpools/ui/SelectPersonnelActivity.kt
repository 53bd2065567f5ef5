/*
 * Shows the personnel list from TaskPoolsViewModel, lets the user filter it by name, pinyin or
 * phone, jump to an initial letter from a side bar, and open a one-to-one chat on tap. initView
 * wires the views and subscribes to callListResult before the first request, so every response
 * passes through subscribeUI into initAdapter. initAdapter sets each item's pinyin and letter,
 * sorts the items, rebuilds the section decoration and letter bar, then fills the adapter. Swipe
 * refresh, clearing the search box and RxBus events with code 3 or 4 all send the request again.
 */
package com.elvitra.executive.modules.taskpools.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.loadmore.CustomLoadMoreView
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.GLog
import com.syvara.core.weight.ItemDecoration
import com.elvitra.executive.R
import com.elvitra.executive.factory.EventTrackerFactory
import com.elvitra.executive.modules.communicate.ui.ChatActivity
import com.elvitra.executive.modules.taskpools.adapter.PersonnelListAdapter
import com.elvitra.executive.modules.taskpools.model.TaskPoolsViewModel
import com.elvitra.executive.modules.taskpools.model.TaskPoolsViewModelFactory
import com.elvitra.executive.modules.taskpools.model.response.Bindle
import com.elvitra.executive.util.PinyinUtils
import com.elvitra.executive.widget.TurnSentPersonnelTitleItemDecoration
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import kotlinx.android.synthetic.main.activity_select_personnel.*
import org.jetbrains.anko.startActivity

/**
 * 选择人员页面
 */
class SelectPersonnelActivity :BaseActivity(), PersonnelListAdapter.OnWorkOrderItemClickListener, SwipeRefreshLayout.OnRefreshListener{
    private lateinit var mAdapter: PersonnelListAdapter
    private lateinit var mPersonnelViewModel: TaskPoolsViewModel
    /**
     * Last non-empty list from the server and the source every search filters; it stays null until
     * the first non-empty response and is not replaced by empty ones.
     */
    private var listData:List<Bindle>? = null
    /**
     * Kept so initAdapter can remove the previous section decoration before adding one built for
     * the new list; otherwise the decorations would stack.
     */
    private var mDecoration:TurnSentPersonnelTitleItemDecoration? = null
    @SuppressLint("CheckResult")
    override fun initView(savedInstanceState: Bundle?) {
        mPersonnelViewModel = ViewModelProviders.of(this,TaskPoolsViewModelFactory()).get(TaskPoolsViewModel::class.java)
        srl_personnel_list.setOnRefreshListener(this)
        // The spinner starts here because the first request is sent at the end of initView; every
        // response turns it off in subscribeUI.
        srl_personnel_list.isRefreshing = true
        srl_personnel_list.baseRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = PersonnelListAdapter()
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setOnWorkOrderItemClickListener(this)
        // Resource dimension converted to pixels and truncated to a whole number.
        val dp = mContext.resources.getDimension(R.dimen.dp_0_5).toInt()
        srl_personnel_list.baseRecyclerView.addItemDecoration(
            ItemDecoration(
                0, 0, dp, 0
            )
        )
        srl_personnel_list.baseRecyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(srl_personnel_list.baseRecyclerView)

        // Clearing the box reloads from the server instead of restoring listData locally.
        edit_search.setOnEditorClearListener {
            getPersonnelData()
        }
        edit_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // With nothing loaded yet, the search action is still consumed but the list is
                // left unchanged.
                if(listData!= null && listData!!.isNotEmpty()) {
                    val listNews = mutableListOf<Bindle>()
                    // 依次按姓名、拼音、手机号匹配
                    listData?.forEach {
                        // Only the query is lowercased, not the stored fields; the else-if chain
                        // adds each item at most once, even if several fields match.
                        if (it.userName != null && it.userName!!.contains(
                                edit_search.text.toString().toLowerCase()
                            )
                        ) {
                            listNews.add(it)
                        } else if (it.pinyin != null && it.pinyin!!.contains(
                                edit_search.text.toString().toLowerCase()
                            )
                        ) {
                            listNews.add(it)
                        } else if (it.phone != null && it.phone!!.contains(
                                edit_search.text.toString().toLowerCase()
                            )
                        ) {
                            listNews.add(it)
                        }
                    }
                    if (listNews.isEmpty()) {
                        mAdapter.setNewData(emptyList())
                        mAdapter.setEmptyView(R.layout.empty_view)
                    } else {
                        // Matches go through initAdapter, so they are re-sorted and the letter bar
                        // shows only the letters present among the matches.
                        initAdapter(listNews, mAdapter)
                    }
                }
                // Returning true consumes the search key; other editor actions get default
                // handling.
                true
            } else {
                false
            }
        }

        sb_py_filter.setOnTouchLetterChangeListener { letter ->
            GLog.e("letter == $letter")
            // The data is sorted by letter, so the first match is the start of that section;
            // indexOfFirst gives -1 when no row has the letter, and then no scroll happens.
            val position: Int = mAdapter.data.indexOfFirst {
                it.letter.equals(letter)
            }
            if (position >= 0 && position < mAdapter.data.size) {
                (srl_personnel_list.baseRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    position,
                    0
                )
            }
        }
        subscribeUI(mAdapter)
        initRxBus()
        getPersonnelData()
        EventTrackerFactory.getInstance().trackCustomKVEvent(this, "callList")
    }

    private fun subscribeUI(
        adapter: PersonnelListAdapter
    ) {
        // Non-null data fills the list or shows the empty view; null data with success shows the
        // empty view; anything else shows the error view.
        mPersonnelViewModel.callListResult.observe(this, Observer<BaseResponse<List<Bindle>>> {
            srl_personnel_list.isRefreshing = false
            if (it?.data != null) {
                if (it.data!!.isEmpty()) {
                    adapter.setNewData(emptyList())
                    adapter.setEmptyView(R.layout.empty_view)
                } else {
                    // Stored before initAdapter mutates these same objects, so listData also gets
                    // their pinyin and letter for later searches.
                    this.listData = it.data
                    initAdapter(it.data!!, adapter)
                }
                adapter.loadMoreComplete()
            }else if (it != null && it.isSuccess) {
                adapter.setNewData(emptyList())
                adapter.setEmptyView(R.layout.empty_view)
            } else {
                adapter.setNewData(emptyList())
                adapter.setEmptyView(R.layout.error_view)
            }
        })
    }

    private fun initAdapter(
        data: List<Bindle>,
        mAdapter: PersonnelListAdapter
    ) {
        // A sorted set keeps each letter once and in natural order, so "#" (code 35) comes before
        // "A" (code 65) in the letter bar.
        val letters = sortedSetOf<String>()
        data.forEach {
            // Pinyin comes from userName, else nickname, else "#"; the userName branch has no "#"
            // fallback.
            it.pinyin = when {
                !TextUtils.isEmpty(it.userName) -> {
                    PinyinUtils.getPingYin(it.userName)
                }
                !TextUtils.isEmpty(it.nickname) -> {
                    PinyinUtils.getPingYin(it.nickname) ?: "#"
                }
                else -> {
                    "#"
                }
            }
            // Uppercased first pinyin character, e.g. "zhangsan" gives "Z"; a null pinyin gives
            // "#".
            it.letter =
                (if (it.pinyin != null) Character.toUpperCase(it.pinyin!!.first()) else '#').toString()
            // Anything outside A–Z, such as "#" or a digit, is grouped under "#".
            if (it.letter!!.first() !in 'A'..'Z') {
                it.letter = "#"
            }
            letters.add(it.letter!!)
        }
        // Orders by letter, then by pinyin within a letter, so "#" rows come first, matching the
        // letter bar's order.
        val newData = data.sortedWith { o1, o2 ->
            var diff = o1.letter!!.compareTo(o2.letter!!)
            if (diff == 0) {
                diff = o1.pinyin!!.compareTo(o2.pinyin!!)
            }
            return@sortedWith diff
        }
        if(mDecoration!=null){
            srl_personnel_list.baseRecyclerView.removeItemDecoration(mDecoration!!)
        }
        // Built from newData so its section headers line up with the adapter rows set below.
        mDecoration = TurnSentPersonnelTitleItemDecoration(mContext, newData)
        srl_personnel_list.baseRecyclerView.addItemDecoration(mDecoration!!)
        sb_py_filter.setLetters(letters.toMutableList())
        mAdapter.setNewData(newData)
    }

    override fun onRefresh() {
        getPersonnelData()
    }

    private fun initRxBus() {
        subscription(
            RxBus.getDefault().toObservable(Event::class.java).subscribe {
                when (it.code) {
                    // Codes 3 and 4 trigger a reload; all other event codes are ignored.
                    3, 4 -> {
                        onRefresh()
                    }
                    else -> {
                    }
                }
            }
        )
    }

    private fun getPersonnelData() {
        // The request is sent with an empty parameter map.
        val params: MutableMap<String, Any> = mutableMapOf()
        mPersonnelViewModel.callList(params)
    }

    override fun onWorkOrderItemClick(item: Bindle) {
        //进入单聊
        val info = ChatInfo()
        info.type = TIMConversationType.C2C
        // The chat peer is identified by userPrimaryKey, and userName is used as the displayed
        // chat title.
        info.id = item.userPrimaryKey
        info.chatName = item.userName
        // ChatInfo is passed to ChatActivity as the extra "chatInfo".
        startActivity<ChatActivity>("chatInfo" to info)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_select_personnel
    }
}
