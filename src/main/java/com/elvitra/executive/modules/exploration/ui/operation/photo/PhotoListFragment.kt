/*
 * Shows a paged photo album list filtered by two keys taken from the fragment arguments. Pull-down
 * and pull-up gestures put a page number into one shared request parameter and call the view
 * model. The answer arrives through LiveData observed from onCreate, where the layout's refresh
 * state decides whether it replaces or extends the list. A RefreshPhotoListEvent posted on the
 * EventBus restarts the refresh while the view exists.
 */
package com.elvitra.executive.modules.exploration.ui.operation.photo

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvara.core.app.base.BaseFragment
import com.elvitra.executive.R
import com.elvitra.executive.data.DataList
import com.elvitra.executive.data.bean.exploration.ScoutingAlbumListVO
import com.elvitra.executive.data.param.ScoutingAlbumListParam
import com.elvitra.executive.event.RefreshPhotoListEvent
import com.elvitra.executive.modules.exploration.adapter.PhotoListAdapter
import com.elvitra.executive.modules.exploration.model.ScoutingViewModel
import com.elvitra.executive.modules.exploration.model.ScoutingViewModelFactory
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PhotoListFragment() :
    BaseFragment() {
    // The keys are kept in the arguments, so a fragment that the system recreates keeps them.
    constructor(formKey: String?, communityKey: String?) : this() {
        arguments = Bundle().apply { putString("formKey", formKey); putString("communityKey", communityKey) }
    }
    /**
     * Unlike the shop list, both keys stay nullable, so a missing argument reaches the request
     * parameter as null.
     */
    val formKey get() = arguments?.getString("formKey")
    val communityKey get() = arguments?.getString("communityKey")
    /**
     * Lazily created, first touched by subscribeUI in onCreate, and held per fragment by the
     * provider.
     */
    private val scoutingViewModel by lazy {
        ViewModelProviders.of(this, ScoutingViewModelFactory())
            .get(ScoutingViewModel::class.java)
    }
    private val adapter = PhotoListAdapter()
    /**
     * The last page received. It is reset to 1 on each refresh answer and raised by one on each
     * load-more answer.
     */
    private var currentPage: Int = 1
    /**
     * Reused for all requests: the keys are written once in initView, and later requests change
     * only currentPage.
     */
    private val param = ScoutingAlbumListParam()

    override fun getLayoutId() = R.layout.fragment_photo_list

    /** Subscribed once per fragment, so a recreated view does not get the last answer again. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeUI()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroyView, so onEvent runs only while requireView can
        // succeed.
        EventBus.getDefault().register(this)
        param.scoutingTaskKey = formKey
        param.opportunityResidenceKey = communityKey
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
            // The qualified name is needed because, inside apply, a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@PhotoListFragment.adapter
        }

        //禁止加载更多
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setEnableLoadMoreWhenContentNotFull(false)

        //禁止加载更多
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)

        adapter.bindToRecyclerView(requireView().findViewById(R.id.recyclerView))

        // Must come before autoRefresh, whose first request is sent from onRefresh.
        initListener()

        //默认启动刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /*
     * 订阅
     * */
    private fun subscribeUI() {
        // The layout state at the moment the answer arrives is the only sign of which request it
        // answers. Null is handled as a failure: the active spinner closes and the list stays as
        // it was.
        scoutingViewModel.scoutingAlbumListLiveData.observe(this, Observer<DataList<ScoutingAlbumListVO>?> {
            //获取数据
            if (it == null) {

                //关闭刷新
                if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).state == RefreshState.Refreshing) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(false)
                }
                return@Observer
            }

            //下拉刷新
            if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).state == RefreshState.Refreshing) {

                //页数归1
                currentPage = 1

                //关闭刷新
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                //允许加载更多
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)

                // The empty view is set only now, so it cannot appear before the first answer, and
                // load-more is allowed from this point on. setNewData discards any previously
                // appended pages.
                adapter.setEmptyView(R.layout.empty_view)
                adapter.setNewData(it.rows)
            } else {
                // Raised even when the page is empty. After page 2, an empty answer leaves
                // currentPage at 3 and ends loading with the no-more-data footer.
                currentPage++
                if (it.rows.isNullOrEmpty()) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                } else {
                    adapter.addData(it.rows!!)

                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .finishLoadMore(true)
                }
            }

        })
    }

    private fun initListener() {

        //下拉上拉监听
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Asks for currentPage + 1, so page 4 follows page 3. The counter only advances
                // once the answer is observed.
                param.currentPage = currentPage + 1
                scoutingViewModel.scoutingAlbumList(param)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always requests page 1.
                param.currentPage = 1
                scoutingViewModel.scoutingAlbumList(param)
            }

        })
    }

    /**
     * Runs on the main thread and starts the same path as a pull-down, so the list is rebuilt from
     * page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshPhotoListEvent) {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }
}
