/*
 * Shows one worker's profile and pending tasks. Name, phone, avatar and position tags come from
 * the row passed in the launching intent. The task count and task list are requested from the view
 * model with the row's userKey and the community key, and are delivered through LiveData that
 * subscribeUI observes. Tapping tv_call opens a one-to-one chat with the same worker.
 */
package com.elvitra.executive.modules.quality.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.utils.glide.ImageLoader
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.WorkerOnlineVO
import com.elvitra.executive.modules.communicate.ui.ChatActivity
import com.elvitra.executive.modules.quality.adapter.HomePageTaskAdapter
import com.elvitra.executive.modules.quality.model.QualityControlViewModel
import com.elvitra.executive.modules.quality.model.QualityControlViewModelFactory
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import kotlinx.android.synthetic.main.activity_home_page.*
import org.jetbrains.anko.startActivity

/**
 * 主页
 */
class HomePageActivity : BaseActivity() {

    companion object {

        const val EXTRA_KEY_DATA = "data"

        const val EXTRA_KEY_UNITY_KEY = "communityKey"

        /**
         * The row is read back by data with getSerializableExtra, so it travels as a Serializable
         * extra alongside the key string.
         */
        fun start(fragment: Fragment, data: WorkerOnlineVO.Row, unityKey: String) {
            val intent = Intent(fragment.activity, HomePageActivity::class.java)
            intent.putExtra(EXTRA_KEY_DATA, data)
            intent.putExtra(EXTRA_KEY_UNITY_KEY, unityKey)
            fragment.startActivity(intent)
        }
    }

    /**
     * Handed to the view model through its factory and observed in subscribeUI: true shows the
     * loading dialog and false hides it.
     */
    private val loadingViewLiveData: MutableLiveData<Boolean> = MutableLiveData()

    private val viewModel: QualityControlViewModel by lazy {
        ViewModelProviders.of(this, QualityControlViewModelFactory(loadingViewLiveData))
            .get(QualityControlViewModel::class.java)
    }

    private val adapter: HomePageTaskAdapter by lazy {
        HomePageTaskAdapter()
    }

    /**
     * Null when the extra is absent or not a Row. The safe cast avoids a ClassCastException, and
     * initData stops with a toast in that case.
     */
    private val data: WorkerOnlineVO.Row? by lazy {
        intent.getSerializableExtra(EXTRA_KEY_DATA) as? WorkerOnlineVO.Row
    }

    /**
     * Falls back to an empty string when the extra is absent, so workerInfo always receives a
     * non-null key.
     */
    private val unityKey: String by lazy {
        intent.getStringExtra(EXTRA_KEY_UNITY_KEY) ?: ""
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_home_page
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        initListener()
        subscribeUI()
    }

    private fun subscribeUI() {
        loadingViewLiveData.observe(this, Observer {
            if (it) {
                showLoading("正在加载")
            } else {
                hideLoading()
            }
        })
        viewModel.workerInfoLiveData.observe(this, Observer {
            if (it != null) {
                // For example, a taskNums of 3 renders as 待办任务3项 with the 3 shown in red.
                tv_unfinished_task.text = Html.fromHtml(
                    "待办任务<font color=\"#FF6159\">${it.taskNums}</font>项"
                )
            }
            // This sits outside the null check, so a null result is still passed to the adapter.
            adapter.setNewData(it?.workerClasses)
        })
    }

    private fun initListener() {
        tv_call.setOnClickListener {
            if (data != null) {
                val info = ChatInfo()
                info.type = TIMConversationType.C2C
                // Because data is a lazy val, the null check above still holds for these reads.
                info.id = data!!.userKey
                info.chatName = data!!.userName
                startActivity<ChatActivity>("chatInfo" to info)
            }
        }
    }

    override fun initData() {
        if (data == null) {
            showShortToast("data不能为空")
            return
        }
        // Worker info is requested only when userKey is non-null; otherwise the task section is
        // never filled.
        data?.userKey?.let { viewModel.workerInfo(it, unityKey) }
        tv_name.text = data?.userName ?: ""
        tv_mobile.text = data?.phone ?: ""
        data?.userAvatar?.let { ImageLoader.loadImage(iv_profile, it, resources.getDimension(R.dimen.dp_4)) }
        // A missing positionList yields an empty tag adapter rather than a null one.
        flow_layout.adapter = TagAdapter(this, data?.positionList ?: mutableListOf())
    }

    class TagAdapter(val context: Context, val tags: List<String>) : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A new view is inflated for every position and convertView is ignored. The cast
            // requires the item layout's root to be a TextView.
            val view = View.inflate(context, R.layout.item_home_page_tag, null) as TextView
            view.text = tags[position]
            return view
        }

        override fun getItem(position: Int): Any {
            return tags[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return tags.size
        }
    }
}
