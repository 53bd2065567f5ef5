/*
 * Lets the user add or edit a patrol point (type 2) or a gate-post point (type 3), using the type,
 * coordinates, keys and optional existing row passed in the intent. Tapping the unit row asks the
 * view model for operation units, and the chosen unit is kept in a field. For type 3, the gate row
 * then lists gate posts for that unit, and the chosen post is kept as well. The header's right
 * button checks those selections, then builds a parameter map in toAdd or toEdit and sends it
 * through pointCreate. LiveData observers show pick-lists, the loading state and the save result.
 */
package com.elvitra.executive.modules.quality.ui.configuration.point

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.utils.DialogUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.GatePostListVO
import com.elvitra.executive.data.bean.quality.PointListVO
import com.elvitra.executive.data.bean.quality.configuration.ListOperationManageVO
import com.elvitra.executive.modules.quality.model.ConfigurationViewModel
import com.elvitra.executive.modules.quality.model.ConfigurationViewModelFactory
import com.elvitra.executive.widget.view.HeaderBar

class EditGatePointActivity : BaseActivity() {

    companion object{
        const val EXTRA_KEY_QR_CODE_KEY = "qrCodeKey"
        const val EXTRA_KEY_POINT_TYPE = "pointType"
        const val EXTRA_KEY_LATITUDE = "latitude"
        const val EXTRA_KEY_LONGITUDE = "longitude"
    }

    /**
     * Each intent extra is read lazily the first time it is used. A missing string extra becomes
     * "", and a missing pointType becomes 0, which matches neither branch in initView or the save
     * checks.
     */
    private val manageUnitKey: String by lazy { intent.getStringExtra("unitKey") ?: "" }

    private val primaryKey: String by lazy { intent.getStringExtra("key") ?: "" }

    private val qrCodeKey: String by lazy { intent.getStringExtra(EXTRA_KEY_QR_CODE_KEY) ?: "" }

    private val pointType: Int by lazy { intent.getIntExtra(EXTRA_KEY_POINT_TYPE, 0) }

    private val latitude: String by lazy { intent.getStringExtra(EXTRA_KEY_LATITUDE) ?: "" }

    private val longitude: String by lazy { intent.getStringExtra(EXTRA_KEY_LONGITUDE) ?: "" }

    /**
     * Whether this is null decides between add and edit. A missing extra, or one that is not a
     * Row, gives null and therefore add mode.
     */
    private val data: PointListVO.Row? by lazy { intent.getSerializableExtra("data") as? PointListVO.Row }

    private val configKey: String by lazy { intent.getStringExtra("configKey") ?: ""}

    /**
     * This is handed to the view model through its factory and observed in subscribeUI: true shows
     * the loading view and false hides it.
     */
    private val loadingViewLiveData: MutableLiveData<Boolean> = MutableLiveData()

    private val viewModel: ConfigurationViewModel by lazy {
        ViewModelProviders.of(
            this,
            ConfigurationViewModelFactory(loadingViewLiveData)
        ).get(ConfigurationViewModel::class.java)
    }

    /**
     * Set only by the unit pick-list. Both the gate-post request and saving refuse to run until it
     * is non-null, and its primaryKey is sent as operationKey.
     */
    private var selectedListOperationManageVO: ListOperationManageVO? = null

    /**
     * Set only by the gate-post pick-list. It supplies both the name and gateKey for type 3, and
     * saving a type 3 point requires it.
     */
    private var gatePostListRow: GatePostListVO.Row? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_gate_point
    }

    /**
     * Type 2 shows the name field and pre-fills it in edit mode; type 3 shows the gate row.
     * Listeners and observers are attached after the layout is adjusted, whatever the type.
     */
    override fun initView(savedInstanceState: Bundle?) {
        when (pointType) {
            // outdoor patrol point
            2 -> {
                findViewById<LinearLayout>(R.id.ll_point_name).apply {
                    visibility = View.VISIBLE
                }
                findViewById<HeaderBar>(R.id.header).apply {
                    setTitleText("楼外巡逻点位设置")
                }

                if (data != null){
                    findViewById<EditText>(R.id.et_point_name).setText(data?.name)

                    // Places the cursor after the pre-filled text; for example, a 5-character name
                    // puts the cursor at position 5.
                    findViewById<EditText>(R.id.et_point_name).setSelection(findViewById<EditText>(R.id.et_point_name).text.length)
                }
            }
            // gate post point
            3 -> {
                findViewById<LinearLayout>(R.id.ll_gate).apply {
                    visibility = View.VISIBLE
                }
                findViewById<HeaderBar>(R.id.header).apply {
                    setTitleText("门岗点位设置")
                }


            }
        }

        initListener()

        subscribeUI()
    }

    private fun initListener() {
        findViewById<LinearLayout>(R.id.ll_unit).apply {
            setOnClickListener {
                viewModel.listOperationManage(manageUnitKey)
            }
        }

        // Gate posts are listed per operation unit, so the selected unit's primaryKey is needed
        // before the request.
        findViewById<LinearLayout>(R.id.ll_gate).apply {
            setOnClickListener {
                if (selectedListOperationManageVO == null) {
                    showShortToast("请选择作业单元")
                    return@setOnClickListener
                }

                viewModel.gatePostList(selectedListOperationManageVO!!.primaryKey)
            }
        }

        // The unit check runs first, then the check for the type. A pointType other than 2 or 3
        // skips the type checks and goes straight to saving.
        findViewById<HeaderBar>(R.id.header).apply {
            setRightClick {
                if (selectedListOperationManageVO == null) {
                    showShortToast("请选择作业单元")
                    return@setRightClick
                }

                when (pointType) {
                    2 -> {
                        if (this@EditGatePointActivity.findViewById<EditText>(R.id.et_point_name).text.isNullOrEmpty()) {
                            showShortToast("请输入点位名称")
                            return@setRightClick
                        }
                    }
                    3 -> {
                        if (gatePostListRow == null) {
                            showShortToast("请选择关联门岗")
                            return@setRightClick
                        }
                    }
                }

                if (data == null) {
                    toAdd()
                } else {
                    toEdit()
                }
            }
        }
    }

    /**
     * Coordinates come only from the intent, and the request stops before it is sent if either one
     * is empty. Building, unit and floor keys are always sent empty here.
     */
    private fun toAdd() {

        if (latitude.isEmpty() || longitude.isEmpty()){
            showShortToast("经纬度不能为空")
            return
        }

        // LinkedHashMap keeps keys in the order they are inserted.
        val params: MutableMap<String, Any> = LinkedHashMap()

        params["qrCodeKey"] = qrCodeKey

        // For type 2 the name is the typed text; for type 3 it is the chosen gate post's
        // spaceName. Other types send no name key.
        when(pointType) {
            2 -> params["name"] = findViewById<EditText>(R.id.et_point_name).text.toString()
            3 ->  params["name"] = gatePostListRow?.spaceName ?: ""
        }

        params["manageUnitKey"] = manageUnitKey

        params["operationKey"] = selectedListOperationManageVO?.primaryKey ?: ""

        params["pointType"] = pointType

        params["longitude"] = longitude

        params["latitude"] = latitude

        params["buildingKey"] = ""

        params["unitKey"] = ""

        params["floorKey"] = ""

        params["gateKey"] = gatePostListRow?.primaryKey?:""

        params["configSchemeKey"] = configKey

        params["isDelete"] = false

        viewModel.pointCreate(params)
    }

    /**
     * Keys, coordinates and location fields come from the existing row instead of the intent,
     * while operationKey and gateKey come from the current selections. Because the click handler
     * requires a unit, editing always needs the unit to be picked again. The map is sent through
     * pointCreate, the same call toAdd uses.
     */
    private fun toEdit() {
        val params: MutableMap<String, Any> = LinkedHashMap()

        params["qrCodeKey"] = data?.qrCodeKey ?: ""

        when(pointType) {
            2 -> params["name"] = findViewById<EditText>(R.id.et_point_name).text.toString()
            3 ->  params["name"] = gatePostListRow?.spaceName ?: ""
        }

        params["primaryKey"] = data?.primaryKey ?: ""

        params["manageUnitKey"] = data?.manageUnitKey?:""

        params["operationKey"] = selectedListOperationManageVO?.primaryKey ?: ""

        // The type is taken from the stored row; if that field is null, "" is sent.
        params["pointType"] = data?.pointType ?: ""

        params["longitude"] = data?.longitude ?: ""

        params["latitude"] = data?.latitude ?: ""

        params["buildingKey"] = ""

        params["unitKey"] = data?.unitKey ?: ""

        params["floorKey"] = data?.floorKey ?: ""

        params["gateKey"] = gatePostListRow?.primaryKey?:""

        params["configSchemeKey"] = configKey

        params["isDelete"] = false

        viewModel.pointCreate(params)
    }

    private fun subscribeUI() {
        loadingViewLiveData.observe(this, {
            if (it) {
                showLoading("")
            } else {
                hideLoading()
            }
        })

        // A null list is ignored and an empty list shows a toast. Names are built in the list's
        // own order, so the dialog's position indexes straight back into the list; a null
        // operationName shows as blank.
        viewModel.listOperationManageLiveData.observe(this, {
            if (it == null) {
                return@observe
            }

            if (it.isEmpty()) {
                showShortToast("没有查询到作业单元")
                return@observe
            }

            val names: MutableList<String> = ArrayList()
            for (it1 in it) {
                names.add(it1.operationName ?: "")
            }

            DialogUtils.showSelectData(this, "请选择作业单元", names, object : DialogUtils.DialogListItemClick{
                override fun clickItem(position: Int) {
                    selectedListOperationManageVO = it[position]

                    findViewById<TextView>(R.id.tv_unit).text = selectedListOperationManageVO?.operationName
                }
            })
        })

        viewModel.gatePostListLiveData.observe(this, {
            if (it == null){
                return@observe
            }

            // On failure with a message, the message is shown and handling stops. On failure with
            // a null message, handling carries on to the row checks below.
            if (!it.isSuccess){
                if (it.message != null){
                    showShortToast(it.message)
                    return@observe
                }
            }

            if (it.data?.rows == null || it.data?.rows!!.isEmpty()){
                showShortToast("没有查询到关联门岗")
                return@observe
            }

            val names : MutableList<String> = ArrayList()
            it.data?.rows?.let { rows ->
                for (row in rows) {
                    // A null row is still added as a blank entry, which keeps names aligned with
                    // rows so that position picks the right row.
                    names.add(row?.spaceName ?: "")
                }
            }

            DialogUtils.showSelectData(this, "请选择关联门岗", names, object : DialogUtils.DialogListItemClick {
                override fun clickItem(position: Int) {
                    gatePostListRow = it.data?.rows?.get(position)

                    findViewById<TextView>(R.id.tv_gate).apply {
                        text = gatePostListRow?.spaceName
                    }
                }
            })
        })

        // A toast appears only when a message is present, and finishing depends on success inside
        // that same block. A successful result with a null message therefore leaves the screen
        // open.
        viewModel.pointCreateLiveData.observe(this, {
            if (it == null){
                return@observe
            }

            it.message?.let { it1 ->
                showShortToast(it1)

                if (it.success){
                    finish()
                }
            }
        })
    }

}
