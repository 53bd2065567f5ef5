/*
 * Lets the user name a building point and pick its floor, then submits it and closes with
 * RESULT_OK once creation succeeds. The PointCreateParam and the floor list come from intent
 * extras. The name field and the floor dialog both write into that one param object. The header's
 * right action validates it and sends it to ConfigurationViewModel as a map built from its JSON.
 * Loading and result states come back through LiveData observed here.
 */
package com.elvitra.executive.modules.quality.ui.configuration.point

import android.app.Activity
import android.os.Bundle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.JsonUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.InsideBuildingPointListVO
import com.elvitra.executive.data.bean.quality.PointCreateParam
import com.elvitra.executive.modules.quality.model.ConfigurationViewModel
import com.elvitra.executive.modules.quality.model.ConfigurationViewModelFactory
import kotlinx.android.synthetic.main.activity_edit_inside_building.*

class EditInsideBuildingActivityActivity : BaseActivity() {

    // Handed to the view-model factory so the view model can switch the loading dialog;
    // subscribeUI observes it.
    private val loadingViewLiveData = MutableLiveData<Boolean>()

    // The form changes this object in place. If the extra is missing it stays null, so the name
    // check below always fails and nothing is submitted.
    private val pointCreateParam: PointCreateParam? by lazy {
        intent.getSerializableExtra("data") as? PointCreateParam
    }

    private val data: List<InsideBuildingPointListVO>? by lazy {
        intent.getSerializableExtra("floorList") as? MutableList<InsideBuildingPointListVO>
    }

    private val viewModel: ConfigurationViewModel by lazy {
        ViewModelProviders
            .of(this, ConfigurationViewModelFactory(loadingViewLiveData))
            .get(ConfigurationViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_inside_building
    }

    override fun initView(savedInstanceState: Bundle?) {
        initOnClickListener()
        subscribeUI()
    }

    private fun subscribeUI() {
        loadingViewLiveData.observe(
            this,
            Observer<Boolean> { if (it) showLoading("") else hideLoading() })
        viewModel.pointCreateLiveData.observe(this, Observer {
            // Only a non-null message is handled, so a success result without a message neither
            // toasts nor closes the screen.
            it?.message?.let { message ->
                showShortToast(message)
                if (it.success) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        })
    }

    private fun initOnClickListener() {
        header.setRightClick {
            pointCreateParam?.name = et_task_name.text.toString()
            if (pointCreateParam?.name.isNullOrEmpty()) {
                showShortToast("请输入点位名称")
                return@setRightClick
            }
            if (pointCreateParam?.floorKey.isNullOrEmpty()) {
                showShortToast("请选择楼层")
                return@setRightClick
            }
            viewModel.pointCreate(
                JsonUtils.parseJsonToMapParam(
                    JsonUtils.parseBeanToString(
                        pointCreateParam
                    )
                )
            )
        }
        tv_floor.setOnClickListener {
            val floorNamelist = arrayListOf<String>()
            // Names are added in list order, so the dialog's index which points straight back to
            // data[which].
            data?.let {
                if (it.size > 0) {
                    for (i in it.indices) {
                        floorNamelist.add("${it[i].name}")
                    }
                }
            }
            DialogUtils.showSelectData(
                this,
                "请选择楼层",
                floorNamelist,
                DialogUtils.DialogListItemClick { which ->
                    pointCreateParam?.let {
                        // If data is null, floorKey is reset to null. Otherwise the label shows
                        // the chosen name and floorKey takes that floor's key.
                        it.floorKey = data?.let { dataList ->
                            tv_floor.text = "${dataList[which].name}"
                            dataList[which].key
                        }
                    }
                })
        }

    }

}
