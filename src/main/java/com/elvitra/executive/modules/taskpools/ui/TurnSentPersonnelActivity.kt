/*
 * Shows a list of personnel so one person can be picked, then either returns that choice to the
 * caller or reassigns work to them. initView reads the intent extras, builds the list and asks the
 * ViewModel for personnel. The list observer keeps the full result in listData and passes it to
 * initAdapter, which adds pinyin and index letters, sorts the list and rebuilds the letter headers
 * and the side letter bar. The bottom button takes the checked person down one of four paths.
 * Success results post RxBus code 3, return to MainActivity and finish.
 */
package com.elvitra.executive.modules.taskpools.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.widget.Toast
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
import com.syvara.core.utils.JsonUtils
import com.syvara.core.weight.ItemDecoration
import com.elvitra.executive.R
import com.elvitra.executive.factory.EventTrackerFactory
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.modules.matter.model.request.MatterParam
import com.elvitra.executive.modules.matter.model.request.WebMatterParam
import com.elvitra.executive.modules.taskpools.model.request.MultipleSendParam
import com.elvitra.executive.modules.taskpools.adapter.TurnSentPersonnelListAdapter
import com.elvitra.executive.modules.taskpools.model.TaskPoolsViewModel
import com.elvitra.executive.modules.taskpools.model.TaskPoolsViewModelFactory
import com.elvitra.executive.modules.taskpools.model.response.Bindle
import com.elvitra.executive.util.PinyinUtils
import com.elvitra.executive.widget.TurnSentPersonnelTitleItemDecoration
import kotlinx.android.synthetic.main.activity_turn_sent_personnel_list.*

/**
 * @desc 转派人员
 */
class TurnSentPersonnelActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    // Set in initView from intent extras, with "" when an extra is missing; an empty projectTagKey
    // makes getPersonnelData fall back to the web parameter's tag key.
    private lateinit var primaryKey: String
    private lateinit var projectTagKey: String
    private lateinit var projectKey: String

    // Passed as the priority argument to dispatchOrder and may be null.
    private val property: String? by lazy {
        intent.getStringExtra(KEY_PROPERTY)
    }

    // When true, the bottom button returns the picked person through setResult and makes no
    // ViewModel call.
    private val isOnlySelect: Boolean by lazy {
        intent.getBooleanExtra(KEY_IS_ONLY_SELECT, false)
    }

    // When true and isOnlySelect is false, the selection goes through submitMatter using the
    // parameter parsed from MATTER_PARAM.
    private val isFromWeb: Boolean by lazy {
        intent.getBooleanExtra(FROM_WEB_CREAT, false)
    }

    private lateinit var mPersonnelViewModel: TaskPoolsViewModel
    private lateinit var mAdapter: TurnSentPersonnelListAdapter
    // Kept so initAdapter can remove the previous header decoration before adding one built for
    // the new list; without that, headers would be drawn more than once.
    private var mDecoration: TurnSentPersonnelTitleItemDecoration? = null

    // The unfiltered list from the last non-empty load. Search always filters this list, so one
    // search does not narrow the next. An empty load leaves it unchanged.
    private var listData: List<Bindle>? = null

    companion object {
        val KEY_PROPERTY = "property"

        // 是否单独选择人员并返回
        val KEY_IS_ONLY_SELECT = "isOnlySelect"

        val FROM_WEB_CREAT: String = "fromWeb"
        val MATTER_PARAM: String = "MatterParam"
    }

    // 以下数据由H5传过来
    private val webMatterParam: WebMatterParam? by lazy {
        // Any exception thrown while parsing the JSON extra makes this null.
        try {
            JsonUtils.parseObject(intent.getStringExtra(MATTER_PARAM), WebMatterParam::class.java)
        } catch (e: Exception) {
            null
        }
    }

    // Assigned only on the web path, just before submitMatter.
    private var param: MatterParam? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_turn_sent_personnel_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        primaryKey = intent.getStringExtra("primaryKey") ?: ""
        projectTagKey = intent.getStringExtra("projectTagKey") ?: ""
        projectKey = intent.getStringExtra("projectKey") ?: ""

        mPersonnelViewModel = ViewModelProviders.of(
            this,
            TaskPoolsViewModelFactory()
        ).get(TaskPoolsViewModel::class.java)
        srl_bl_list.setOnRefreshListener(this)
        // Shows the spinner until the personnelListResult observer clears it.
        srl_bl_list.setRefreshing(true)
        srl_bl_list.baseRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@TurnSentPersonnelActivity)
            mAdapter = TurnSentPersonnelListAdapter()
            mAdapter.loadMoreView = CustomLoadMoreView()
            // Divider height of 0.5dp converted to pixels and truncated to an int.
            val px = mContext.resources.getDimension(R.dimen.dp_0_5).toInt()
            addItemDecoration(ItemDecoration(0, 0, px, 0))
            adapter = mAdapter
            mAdapter.bindToRecyclerView(this)
        }
        btn_bottom.setOnClickListener {
            // Every item is scanned and each checked one overwrites the previous key and name. If
            // items 2 and 5 are both checked, item 5 is used.
            var isChecked = false
            var userKey: String? = null
            var userName: String? = null
            mAdapter.data.forEach {
                if (it.isCheck) {
                    isChecked = true
                    // Throws if a checked item has a null userPrimaryKey.
                    userKey = it.userPrimaryKey!!
                    userName = it.userName.toString()
                }
            }
            if (isChecked) {
                // 转派埋点
                EventTrackerFactory.getInstance().trackCustomKVEvent(this, "switchTask")
                if (isOnlySelect) {
                    val intent = Intent()
                    intent.putExtra("data", userKey)
                    intent.putExtra("name", userName)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    if (isFromWeb) {
                        // Any exception here is swallowed. If webMatterParam, its url or its data
                        // is null, the run block is skipped and nothing is submitted.
                        try {
                            this.param = webMatterParam?.url?.data
                            this.param?.run {
                                this.executeUserKey = userKey!!
                                mPersonnelViewModel.submitMatter(this@TurnSentPersonnelActivity.param ?: throw NullPointerException())
                            }
                        } catch (e: Exception) {
                        }
                    } else if (intent.hasExtra("endExecuteDate")) {
                        // The task pool hands several orders (a list under "primaryKey") over at once, with a deadline.
                        mPersonnelViewModel.postMultipleSend(MultipleSendParam(intent.getLongExtra("endExecuteDate", 0), userKey!!, intent.getStringArrayListExtra("primaryKey") ?: arrayListOf()))
                    } else {
                        // Reassigns the single task primaryKey within projectTagKey.
                        mPersonnelViewModel.dispatchOrder(projectTagKey = projectTagKey, taskInfoKey = primaryKey, toUserKey = userKey!!, priority = property)
                    }
                }
            } else {
                Toast.makeText(this, "请选择转派人员",Toast.LENGTH_SHORT).show()
            }
        }
        // Clearing the search field reloads from the server rather than restoring listData.
        edit_search.setOnEditorClearListener {
            getPersonnelData()
        }
        // The query is lowercased and matched as a substring against userName, pinyin and phone as
        // they are stored, so "Li" is searched as "li".
        edit_search.setOnEditorActionListener { _, actionId, _ ->

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Before any list has loaded, the search does nothing but still consumes the
                // action.
                if (listData != null && listData!!.isNotEmpty()) {
                    val mList = ArrayList<Bindle>()
                    listData?.forEach {
                        if (it.userName?.contains(
                                edit_search.text.toString().toLowerCase()
                            ) == true
                            || it.pinyin?.contains(
                                edit_search.text.toString().toLowerCase()
                            ) == true
                            || it.phone?.contains(
                                edit_search.text.toString().toLowerCase()
                            ) == true
                        ) {
                            mList.add(it)
                        }
                    }
                    if(mList.isEmpty()){
                        mAdapter.setNewData(emptyList())
                        mAdapter.setEmptyView(R.layout.empty_view)
                    }else{
                        // Rebuilds the pinyin, letters, headers and letter bar for the filtered
                        // subset.
                        initAdapter(mList, mAdapter)
                    }
                }
                // Returns true only for the search action, so other IME actions keep their default
                // handling.
                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }
        sb_py_filter.setOnTouchLetterChangeListener {
            GLog.e("letter == $it")
            // Returns -1 when no item has the touched letter; the range check then skips
            // scrolling.
            val position = mAdapter.data.indexOfFirst { bindle: Bindle ->
                bindle.letter == it
            }
            if (position >= 0 && position < mAdapter.data.size) {
                val layoutManager = srl_bl_list.baseRecyclerView.layoutManager as LinearLayoutManager
                // An offset of 0 puts the first item of that letter group at the top of the list.
                layoutManager.scrollToPositionWithOffset(position, 0)
            }
        }
        subscribeUI(mAdapter)
        initRxBus()
        getPersonnelData()
    }

    private fun subscribeUI(mAdapter: TurnSentPersonnelListAdapter) {
        // Forwards the multiple-send result into dispatchOrderResult, so both paths share one
        // success handler below.
        mPersonnelViewModel.orderMultipleSendResult.observe(this, Observer { mPersonnelViewModel.dispatchOrderResult.value = it })
        mPersonnelViewModel.dispatchOrderResult.observe(this, Observer<BaseResponse<Any>> {
            hideLoading()
            it?.run {
                if (!message.isNullOrEmpty()) {
                    Toast.makeText(this@TurnSentPersonnelActivity, message, Toast.LENGTH_SHORT).show()
                }
            }
            // Code 3 is also one of the codes this screen's own RxBus subscription refreshes on.
            if (it?.isSuccess() == true) {
                RxBus.getDefault().post(Event("", 3))
                val intent = Intent(applicationContext, MainActivity::class.java)
                // If MainActivity is already in the back stack, the activities above it are
                // cleared.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

        // Handled the same way as dispatchOrderResult: show the message, and on success broadcast,
        // go to MainActivity and finish.
        mPersonnelViewModel.submitListResult.observe(this, Observer<BaseResponse<String>> {
            hideLoading()
            it?.run {
                if (!message.isNullOrEmpty()) {
                    Toast.makeText(this@TurnSentPersonnelActivity, message, Toast.LENGTH_SHORT).show()
                }
            }
            if (it?.isSuccess() == true) {
                RxBus.getDefault().post(Event("", 3))
                val intent = Intent(applicationContext, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

        //人员列表Result
        mPersonnelViewModel.personnelListResult.observe(this, Observer {

            srl_bl_list.setRefreshing(false)

            if (it != null && it.data != null) {
                // An empty list shows the server message and the empty view; listData keeps the
                // previous list.
                if (it.data.isEmpty()) {
                    //提示空数据
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                    mAdapter.setNewData(emptyList())
                    mAdapter.setEmptyView(R.layout.empty_view)
                } else {
                    listData = it.data
                    initAdapter(it.data, mAdapter)
                }
                // Called only when data is non-null; a null response or null data goes to the
                // error view instead.
                mAdapter.loadMoreComplete()
            } else {
                mAdapter.setNewData(emptyList())
                mAdapter.setEmptyView(R.layout.error_view)
            }
        })
    }

    private fun initAdapter(it: List<Bindle>, mAdapter: TurnSentPersonnelListAdapter) {
        // sortedSetOf keeps the letters unique and in ascending order. '#' sorts before 'A' in
        // character order.
        val mLetters: MutableSet<String> = sortedSetOf()
        it.forEach { bindle ->
            bindle.pinyin = if (!TextUtils.isEmpty(bindle.userName)) {
                PinyinUtils.getPingYin(bindle.userName)
            } else {
                if (!TextUtils.isEmpty(bindle.nickname)) {
                    PinyinUtils.getPingYin(bindle.nickname)
                } else {
                    "#"
                } ?: "#"
            }
            // Uses the uppercased first pinyin character; anything outside A–Z, for example
            // "1abc", becomes "#".
            bindle.letter = (bindle.pinyin?.first()?.toUpperCase() ?: '#').toString()
            if (bindle.letter!!.first() < 'A' || bindle.letter!!.first() > 'Z') {
                bindle.letter = "#"
            }
            mLetters.add(bindle.letter!!)
        }

        // 先按首字母，再按拼音排序
        val sortedBy = Comparator<Bindle> { bindle, bindle1 ->
            var compareTo = bindle.letter!!.compareTo(bindle1.letter!!)
            if (compareTo == 0) {
                compareTo = bindle.pinyin!!.compareTo(bindle1.pinyin!!)
            }
            compareTo
        }
        // Returns a new sorted list, but the items themselves were changed in place by the loop
        // above.
        val result = it.sortedWith(sortedBy)

        if (mDecoration != null) {
            srl_bl_list.baseRecyclerView.removeItemDecoration(mDecoration!!)
        }
        // Built from the sorted list so the headers line up with the adapter positions set below.
        mDecoration = TurnSentPersonnelTitleItemDecoration(mContext, result)
        srl_bl_list.baseRecyclerView.run {
            addItemDecoration(mDecoration!!)
        }
        // The letter bar offers only letters that occur in this list.
        sb_py_filter.setLetters(mLetters.toMutableList())
        mAdapter.setNewData(result)
    }

    // Swipe-to-refresh and RxBus codes 3 and 4 all reload through here.
    override fun onRefresh() {
        getPersonnelData()
    }

    // The disposable is handed to the base class's subscription method.
    private fun initRxBus() {
        val disposable = RxBus.getDefault().toObservable(Event::class.java)
            .subscribe {
                when (it.code) {
                    3, 4 -> {
                        onRefresh()
                    }
                }
            }
        subscription(disposable)
    }

    // The tag key comes from the intent, else from the web parameter's data, else "". The map is
    // passed to getPersonnelList through an unchecked cast.
    private fun getPersonnelData() {
        val params: MutableMap<String, String?> = mutableMapOf()
        params["projectKey"] = projectKey
        val tagKey = if (projectTagKey.isNotEmpty()) {
            projectTagKey
        } else {
            webMatterParam?.url?.data?.projectTagKey
        }
        params["projectTagKey"] = tagKey ?: ""
        mPersonnelViewModel.getPersonnelList(params as Map<String, Any>)
    }
}
