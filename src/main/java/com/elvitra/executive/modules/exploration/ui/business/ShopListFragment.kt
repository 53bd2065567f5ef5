/*
 * Shows a paged list of shops for one key read from the fragment arguments. Pull-to-refresh and
 * load-more gestures write a page number into one reused request parameter and call the view
 * model. The answer comes back through LiveData observed from onCreate, and the observer checks
 * the layout's refresh state to decide whether to replace the rows or append to them. A
 * RefreshShopListEvent on the EventBus starts the same refresh path while the view exists.
 */
package com.elvitra.executive.modules.exploration.ui.business

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.utils.MediaUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.DataList
import com.elvitra.executive.data.bean.exploration.BusinessScoutingShopVO
import com.elvitra.executive.data.param.ScoutingShopListParam
import com.elvitra.executive.event.RefreshShopListEvent
import com.elvitra.executive.modules.exploration.adapter.ShopListAdapter
import com.elvitra.executive.modules.exploration.model.ScoutingViewModel
import com.elvitra.executive.modules.exploration.model.ScoutingViewModelFactory
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShopListFragment() : BaseFragment() {
    // The key is kept in the arguments, so a fragment that the system recreates keeps it.
    constructor(formKey: String) : this() {
        arguments = Bundle().apply { putString("formKey", formKey) }
    }
    /**
     * If the arguments or the key are missing, this gives an empty string, not null.
     */
    val formKey get() = arguments?.getString("formKey").orEmpty()

    /**
     * Created on first use, which is the subscription in onCreate, and kept for this fragment
     * through the factory-built provider.
     */
    private val scoutingViewModel by lazy {
        ViewModelProviders.of(this, ScoutingViewModelFactory())
            .get(ScoutingViewModel::class.java)
    }

    /**
     * The last page that arrived. Load-more asks for the page after it, and only the observer
     * changes this value.
     */
    private var currentPage: Int = 1

    /**
     * One parameter object is reused for every request, so the key set in initView stays and only
     * its page number is rewritten.
     */
    private val param = ScoutingShopListParam()

    private val shopListAdapter = ShopListAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_photo_list
    }

    /** Subscribed once per fragment, so a recreated view does not get the last answer again. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeUI()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Registration is paired with onDestroyView, so events arrive only while a view exists,
        // which onEvent needs for requireView.
        EventBus.getDefault().register(this)
        param.scoutingTaskKey = formKey

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = shopListAdapter
        }

        //禁止加载更多
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setEnableLoadMoreWhenContentNotFull(false)

        //禁止加载更多
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)

        shopListAdapter.bindToRecyclerView(requireView().findViewById(R.id.recyclerView))

        // The listeners must be attached before autoRefresh below, because autoRefresh reports
        // through onRefresh to request the first page.
        initListener()

        //默认启动刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    private fun initListener() {

        //下拉上拉监听
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Requests the next page, for example page 3 when currentPage is 2. currentPage
                // itself moves only when the answer arrives.
                param.currentPage = currentPage + 1
                scoutingViewModel.scoutingShopList(param)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always starts again from page 1, whatever has loaded so far.
                param.currentPage = 1
                scoutingViewModel.scoutingShopList(param)
            }

        })

        //item点击事件
        shopListAdapter.setOnItemClickListener { _, _, position ->
            val item = shopListAdapter.data[position]
            // A row without a primary key opens nothing.
            item.primaryKey?.let { ShopDetailActivity.start(this, it) }
        }

        //图片点击事件
        shopListAdapter.setOnItemChildClickListener { _, _, position ->
            val item = shopListAdapter.data[position]
            if (!item.pictureUrl.isNullOrEmpty()) {
                // Only a non-empty picture URL is shown, passed as a one-item list.
                MediaUtils.imageShow(position, arrayListOf(item.pictureUrl!!))
            }
        }
    }

    /*
         * 订阅
         * */
    private fun subscribeUI() {
        // The observer tells a refresh answer from a load-more answer only by the layout's current
        // state. A null answer counts as a failed request: it closes whichever spinner is running
        // and leaves the rows untouched.
        scoutingViewModel.scoutingShopListLiveData.observe(this,
            Observer<DataList<BusinessScoutingShopVO>?> {
                //获取数据
                if (it == null) {

                    //关闭刷新
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).state == RefreshState.Refreshing) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                            .finishLoadMore(false)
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

                    // Load-more is switched on only after the first refresh answer, and the empty
                    // view is set only once a page has come back. setNewData then drops every
                    // appended page and shows just page 1.
                    shopListAdapter.setEmptyView(R.layout.empty_view)
                    shopListAdapter.setNewData(it.rows)
                } else {
                    // This counts up before the rows are checked, so an empty page advances it
                    // too. From 2, an empty answer leaves 3 and shows the no-more-data footer.
                    currentPage++
                    if (it.rows.isNullOrEmpty()) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                    } else {
                        // Appends after the existing rows, then marks the load-more as succeeded.
                        shopListAdapter.addData(it.rows!!)

                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                            .finishLoadMore(true)
                    }
                }
            })
    }

    /**
     * Delivered on the main thread. It takes the same path as a pull-down: onRefresh asks for page
     * 1, and the answer replaces the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshShopListEvent) {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }
}
