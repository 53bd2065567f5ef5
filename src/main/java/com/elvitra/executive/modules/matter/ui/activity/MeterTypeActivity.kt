/*
 * Shows a list of meter types loaded once from MatterViewModel and opens CommunitysActivity for
 * the tapped type. initView first reads the optional from extra and sets up the list and its
 * adapter. It then registers the observer on meterTypeResult, and only after that requests the
 * data and shows the loading indicator. The observer hides the indicator when a result arrives.
 */
package com.elvitra.executive.modules.matter.ui.activity

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.weight.ItemDecoration
import com.elvitra.executive.R
import com.elvitra.executive.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.executive.modules.matter.model.MatterViewModel
import com.elvitra.executive.modules.matter.model.response.MeterTypeVO
import kotlinx.android.synthetic.main.activity_meter_type.*
import org.jetbrains.anko.internals.AnkoInternals

class MeterTypeActivity : BaseActivity() {

    private lateinit var mAdapter: BaseQuickAdapter<MeterTypeVO, BaseViewHolder>

    /**
     * Stays empty when the launching intent has no from extra, and is passed on unchanged to
     * CommunitysActivity when an item is clicked.
     */
    private var from = ""

    /**
     * Created lazily on first access, which happens inside initView.
     */
    private val mVM: MatterViewModel by lazy {
        ViewModelProviders.of(this, MatterTagsViewModelFactory()).get(MatterViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_meter_type
    }

    override fun initView(savedInstanceState: Bundle?) {
        intent.getStringExtra("from")?.let {
            from = it
        }

        // Pull-to-refresh is switched off because the list is requested once in initView and
        // nothing requests it again.
        srl_list.isEnabled = false;
        srl_list.baseRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = object : BaseQuickAdapter<MeterTypeVO, BaseViewHolder>(R.layout.item_text_center) {
            override fun convert(helper: BaseViewHolder?, item: MeterTypeVO?) {
                helper!!.setText(R.id.tv_item_text, item!!.name)
            }

        }
        srl_list.baseRecyclerView.addItemDecoration(
            ItemDecoration(
                0,
                0,
                mContext.resources.getDimension(R.dimen.dp_10).toInt(),
                0
            )
        )
        srl_list.baseRecyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(srl_list.baseRecyclerView)

        // The clicked row's value becomes the type extra and its name becomes the title extra.
        mAdapter.setOnItemClickListener{ _, _, position ->
            AnkoInternals.internalStartActivity(this@MeterTypeActivity, CommunitysActivity::class.java, arrayOf("type" to mAdapter.getItem(position)!!.value, "title" to mAdapter.getItem(position)!!.name, "from" to from))
        }

        mVM.meterTypeResult.observe(this, Observer {
            hideLoading()
            // A null result counts as a failed load: it shows the error layout and returns before
            // loadMoreComplete. An empty list shows the empty layout instead.
            if (it == null) {
                mAdapter.setEmptyView(R.layout.error_view)
                return@Observer
            }
            if (it.isEmpty()) {
                mAdapter.setEmptyView(R.layout.empty_view)
            } else {
                mAdapter.setNewData(it)
            }
            mAdapter.loadMoreComplete()
        })
        mVM.getMeterType()
        showLoading("加载中...")
    }


}
