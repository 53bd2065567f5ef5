/*
 * Lets the user drill down a four-level hierarchy of points loaded for one management unit, then
 * opens FloorListActivity for the chosen bottom-level item. The view model fetches the top-level
 * list, which fills the first list. Each selection in one list loads that item's children into the
 * next list and resets every list below it. The header's right button gathers the four selected
 * entries into a PointCreateParam, a joined title and the chosen item's children as a floor list.
 * Loading state flows through a LiveData handed to the view model factory.
 */
package com.elvitra.executive.modules.quality.ui.configuration.point

import android.os.Bundle
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.weight.ItemDecoration
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.InsideBuildingPointListVO
import com.elvitra.executive.data.bean.quality.PointCreateParam
import com.elvitra.executive.modules.quality.adapter.InsideBuildingAdapter
import com.elvitra.executive.modules.quality.model.ConfigurationViewModel
import com.elvitra.executive.modules.quality.model.ConfigurationViewModelFactory

import kotlinx.android.synthetic.main.activity_inside_building.*
import org.jetbrains.anko.startActivity

class InsideBuildingActivity : BaseActivity() {

    /**
     * Read once on first access; a missing extra becomes an empty string, which is sent both to
     * the list request and as manageUnitKey.
     */
    private val unitKey by lazy {
        intent.getStringExtra("unitKey") ?: ""
    }
    private val configKey by lazy {
        intent.getStringExtra("configKey") ?: ""
    }

    private val pointType by lazy {
        // Defaults to 0 when the intent carries no pointType; passed to the list request and
        // copied into the created param.
        intent.getIntExtra("pointType",0)
    }

    /**
     * Given to the view model factory so the view model can push loading on or off; subscribeUI
     * turns each value into showing or hiding the loading view.
     */
    private val loadingViewLiveData = MutableLiveData<Boolean>()
    private val viewModel by lazy {
        ViewModelProviders.of(
            this,
            ConfigurationViewModelFactory(loadingViewLiveData)
        ).get(ConfigurationViewModel::class.java)
    }

    /**
     * adapter1 to adapter4 back recyclerView1 to recyclerView4 in order; each adapter's
     * currentSelectPoint is its selected position, with -1 meaning none.
     */
    private val adapter1 by lazy {
        InsideBuildingAdapter()
    }
    private val adapter2 by lazy {
        InsideBuildingAdapter()
    }
    private val adapter3 by lazy {
        InsideBuildingAdapter()
    }
    private val adapter4 by lazy {
        InsideBuildingAdapter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_inside_building
    }


    override fun initView(savedInstanceState: Bundle?) {
        // Observers are registered before the request is made, so the response is handled whenever
        // it arrives.
        subscribeUI()
        viewModel.insideBuildingPointList(unitKey,pointType)

        with(recyclerView1) {
            layoutManager = LinearLayoutManager(this@InsideBuildingActivity)
            adapter = adapter1
            // All four lists get the same decoration: only the third argument is nonzero, taken
            // from the dp_5 dimension.
            addItemDecoration(
                ItemDecoration(
                    0,
                    0,
                    mContext.resources.getDimension(R.dimen.dp_5).toInt(),
                    0
                )
            )
        }

        with(recyclerView2) {
            layoutManager = LinearLayoutManager(this@InsideBuildingActivity)
            adapter = adapter2
            addItemDecoration(
                ItemDecoration(
                    0,
                    0,
                    mContext.resources.getDimension(R.dimen.dp_5).toInt(),
                    0
                )
            )
        }

        with(recyclerView3) {
            layoutManager = LinearLayoutManager(this@InsideBuildingActivity)
            adapter = adapter3
            addItemDecoration(
                ItemDecoration(
                    0,
                    0,
                    mContext.resources.getDimension(R.dimen.dp_5).toInt(),
                    0
                )
            )
        }

        with(recyclerView4) {
            layoutManager = LinearLayoutManager(this@InsideBuildingActivity)
            adapter = adapter4
            addItemDecoration(
                ItemDecoration(
                    0,
                    0,
                    mContext.resources.getDimension(R.dimen.dp_5).toInt(),
                    0
                )
            )
        }
        initListener()

    }

    private fun initListener() {
        adapter1.setOnItemClickListener { _, _, i ->
            if (i != adapter1.currentSelectPoint) {
                val model = adapter1.data[i]
                adapter1.currentSelectPoint = i
                adapter1.notifyDataSetChanged()

                // A new level-one pick shows its children in list two and passes null to lists
                // three and four, resetting every lower selection to -1. This keeps any lower
                // selection valid only under the current upper ones.
                adapter2.currentSelectPoint = -1
                adapter2.setNewData(model.child)

                adapter3.currentSelectPoint = -1
                adapter3.setNewData(null)

                adapter4.currentSelectPoint = -1
                adapter4.setNewData(null)
            }
        }

        adapter2.setOnItemClickListener { _, _, i ->
            if (i != adapter2.currentSelectPoint) {
                val model = adapter2.data[i]
                adapter2.currentSelectPoint = i
                adapter2.notifyDataSetChanged()

                adapter3.currentSelectPoint = -1
                adapter3.setNewData(model.child)

                adapter4.currentSelectPoint = -1
                adapter4.setNewData(null)
            }
        }

        adapter3.setOnItemClickListener { _, _, i ->
            if (i != adapter3.currentSelectPoint) {
                val model = adapter3.data[i]
                adapter3.currentSelectPoint = i
                adapter3.notifyDataSetChanged()

                adapter4.currentSelectPoint = -1
                adapter4.setNewData(model.child)

            }
        }

        // The last level only records its selection; it feeds no further list.
        adapter4.setOnItemClickListener { _, _, i ->
            if (i != adapter4.currentSelectPoint) {
                val model = adapter4.data[i]
                adapter4.currentSelectPoint = i
                adapter4.notifyDataSetChanged()

            }
        }

        header.setRightClick {
            // Each upper click resets all lower selections, so a non-negative adapter4 selection
            // means all four levels are selected and the lookups below index valid positions.
            if (adapter4.currentSelectPoint < 0) {
                showShortToast("请选择单元")
                return@setRightClick
            }

            val pointCreateParam = PointCreateParam()
            pointCreateParam.manageUnitKey = unitKey
            pointCreateParam.configSchemeKey = configKey
            pointCreateParam.pointType = pointType
            // operationKey, buildingKey and unitKey come from levels one, three and four; level
            // two contributes only its name to the title.
            pointCreateParam.operationKey =
                adapter1.data[adapter1.currentSelectPoint].key
            pointCreateParam.buildingKey =
                adapter3.data[adapter3.currentSelectPoint].key
            pointCreateParam.unitKey =
                adapter4.data[adapter4.currentSelectPoint].key

            // Copies the selected item's children into an ArrayList for the extra; a null child
            // list gives an empty list.
            val floorList = ArrayList<InsideBuildingPointListVO>()
            adapter4.data[adapter4.currentSelectPoint].child?.forEach {
                floorList.add(it)
            }


            // The title concatenates the four names with no separator, and a null name adds
            // nothing, e.g. "A", "B", null, "D" gives "ABD".
            startActivity<FloorListActivity>(
                "title" to StringBuilder()
                    .append(
                        adapter1.data[adapter1.currentSelectPoint].name
                            ?: ""
                    )
                    .append(
                        adapter2.data[adapter2.currentSelectPoint].name
                            ?: ""
                    )
                    .append(
                        adapter3.data[adapter3.currentSelectPoint].name
                            ?: ""
                    )
                    .append(
                        adapter4.data[adapter4.currentSelectPoint].name
                            ?: ""
                    )
                    .toString(),
                "floorList" to floorList,
                "data" to pointCreateParam
            )
        }
    }

    private fun subscribeUI() {
        loadingViewLiveData.observe(this, Observer {
            if (it) {
                showLoading("")
            } else {
                hideLoading()
            }
        })

        viewModel.insideBuildingPointListLiveData.observe(
            this,
            Observer<BaseResponse<List<InsideBuildingPointListVO>>> {
                // A null or unsuccessful response closes the screen; an unsuccessful one also
                // shows its message first.
                if (it == null) {
                    finish()
                    return@Observer
                }
                if (!it.isSuccess) {
                    showShortToast(it.message)
                    finish()
                    return@Observer
                }

                // A null or empty list shows the retry view and hides the content instead of
                // filling list one.
                if (it.data == null || it.data.size == 0) {
                    empty_retry_view.visibility = View.VISIBLE
                    ll_content.visibility = View.GONE
                } else {
                    adapter1.setNewData(it.data)
                }
            })
    }
}
