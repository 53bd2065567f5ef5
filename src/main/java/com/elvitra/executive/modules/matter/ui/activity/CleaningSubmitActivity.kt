/*
 * Builds and submits a cleaning work order from a work area, a start and end date, the chosen
 * staff, and a text or voice description. The title bar's right button calls submit(). That method
 * validates the form through judge() and joins the chat's text messages into textSb. If there are
 * voice messages, it uploads them through MainViewModel first, and the upload observer adds the
 * returned keys to voiceList before it calls save(). save() posts a CleaningParam built from the
 * shared fields, and a successful result shows its message and closes the screen.
 */
package com.elvitra.executive.modules.matter.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.utils.DateUtils
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.PickerVO
import com.elvitra.executive.R
import com.elvitra.executive.modules.main.model.MainViewModel
import com.elvitra.executive.modules.main.model.MainViewModelFactory
import com.elvitra.executive.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.executive.modules.matter.model.MatterViewModel
import com.elvitra.executive.modules.matter.model.request.CleaningParam
import com.elvitra.executive.modules.matter.model.response.PersonVO
import com.elvitra.executive.util.WindowSoftModeAdjustResizeExecutor
import kotlinx.android.synthetic.main.activity_cleaning_submit.*

/**
 * 保洁工单提交
 */
class CleaningSubmitActivity : BaseActivity() {
    // Holds the comma-joined chat text. It is rebuilt on every submit and read again by save, so
    // save is only meaningful after submit has filled it.
    private val textSb=StringBuffer()
    // Holds the keys returned by the file upload, which save sends as the voice part of the
    // request.
    private var voiceList=ArrayList<String>()
    private lateinit var mMainViewModel: MainViewModel
    private lateinit var mChargeViewModel: MatterViewModel
    // Holds the keys of the staff picked in CleaningSelectPersonActivity. Each result replaces the
    // list, and judge requires at least one key.
    private val userKeyList=ArrayList<String>()
    // Stays empty until an area is picked from the popup, and judge rejects an empty value.
    var areaKey=""
    private var workKey=""

    override fun getLayoutId(): Int {
        return R.layout.activity_cleaning_submit
    }

    override fun initView(savedInstanceState: Bundle?) {
        WindowSoftModeAdjustResizeExecutor.assistActivity(this)
        // A missing "key" extra becomes an empty string, which is passed unchanged as the first
        // CleaningParam argument.
        workKey = intent.getStringExtra("key")?:""
        simple_chat.setActivity(this)
        hb_bar.setRightText("提交")
        // The button goes through submit, so judge always runs before anything is uploaded or
        // posted.
        hb_bar.setRightClick { submit() }
        mMainViewModel = ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)
        mChargeViewModel = ViewModelProviders.of(this,MatterTagsViewModelFactory()).get(MatterViewModel::class.java)
        initListener()
        subscribeUI()
        getWorkArea()
    }

    private fun initListener() {
        layout_start_date.setOnClickListener { DialogUtils.showSelectDate(this, tv_start_date) }
        layout_end_date.setOnClickListener { DialogUtils.showSelectDate(this, tv_end_date) }
        layout_select_person.setOnClickListener {
            val intent= Intent(this,CleaningSelectPersonActivity::class.java)
            // Request code 2023 must match the check in onActivityResult.
            startActivityForResult(intent,2023)
        }
    }

    private fun submit(){
        if (!judge()){
            return
        }
        // The field voiceList is cleared here, but the paths below go into a local list with the
        // same name. The field only receives keys later, from the fileUploadResult observer.
        textSb.setLength(0)
        this.voiceList.clear()
        val voiceList = arrayListOf<String>()
        val dataList = simple_chat.getDataList()
        // Text messages are joined with commas, so "a" then "b" gives "a,b". Sound messages add
        // their file path instead.
        for (messageInfo in dataList) {
            if (messageInfo.type == "Text") {
                if (textSb.isEmpty()) {
                    textSb.append(messageInfo.text)
                } else {
                    textSb.append(",").append(messageInfo.text)
                }
            } else if (messageInfo.type == "Sound") {
                voiceList.add(messageInfo.path)
            }
        }

        val remark = textSb.toString()

        if(remark.isEmpty()&&voiceList.isEmpty()){
            Toast.makeText(this,"请填写工单描述或发送语音",Toast.LENGTH_SHORT).show()
            return
        }

        // With voice messages, save runs only from the upload observer once keys arrive. Without
        // them, save runs now with the cleared, empty voice list.
        if(voiceList.size>0){
            uploadFile(voiceList)
        }else{
            save()
        }

    }

    private fun judge():Boolean{
        if (areaKey.isEmpty()){
            Toast.makeText(this,"请选择工作区域",Toast.LENGTH_SHORT).show()
            return false
        }
        val startDate=tv_start_date.text.toString()
        if (startDate.trim().isEmpty()){
            Toast.makeText(this,"请选择开始时间",Toast.LENGTH_SHORT).show()
            return false
        }
        val endDate=tv_end_date.text.toString()
        if (endDate.trim().isEmpty()){
            Toast.makeText(this,"请选择结束时间",Toast.LENGTH_SHORT).show()
            return false
        }

        // Both dates are parsed with the "yyyy-MM-dd" pattern. Only start greater than end fails,
        // so the same day for both is accepted.
        val start=DateUtils.getTimeMillis(tv_start_date.text.toString().trim(),"yyyy-MM-dd")
        val end=DateUtils.getTimeMillis(tv_end_date.text.toString().trim(),"yyyy-MM-dd")
        if (start>end){
            Toast.makeText(this,"开始时间不能大于结束时间",Toast.LENGTH_SHORT).show()
            return false
        }

        if (userKeyList.isEmpty()){
            Toast.makeText(this,"请选择人员",Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    private fun getWorkArea(){
        mChargeViewModel.getCleaningAreaList()
    }

    private fun save(){
        showLoading("提交中...")
        // The dates are sent as milliseconds parsed with the same pattern that judge checked.
        val startDate= DateUtils.getTimeMillis(tv_start_date.text.toString().trim(),"yyyy-MM-dd")
        val endDate=DateUtils.getTimeMillis(tv_end_date.text.toString().trim(),"yyyy-MM-dd")
        val remark=textSb.toString()
        mChargeViewModel.postCleaning(CleaningParam(workKey,areaKey,startDate,endDate,userKeyList,voiceList,remark))

    }

    private fun uploadFile(paths: List<String>) {
        showLoading(null)
        mMainViewModel.fileUpload(paths)
    }

    private fun subscribeUI() {
        mMainViewModel.fileUploadResult.observe(this, Observer {
            hideLoading()
            // If the result or its rows are null, the loading indicator is hidden and nothing is
            // saved, so the user has to submit again.
            if (it != null) {
                if (it.rows != null) {
                    for (item in it.rows!!) {

                        // Each returned row's key goes into the field voiceList, the list that
                        // save sends.
                        voiceList.add(item!!.key)
                    }
                    save()
                }
            }
        })

        mChargeViewModel.cleaningResult.observe(this, Observer {
            hideLoading()
            // Only a successful result closes the screen. Otherwise the loading indicator is
            // hidden and the form stays open.
            if(it!=null&&it.isSuccess){
                val message=it.message
                Toast.makeText(this,message,Toast.LENGTH_SHORT).show()
                finish()
            }
        })

        mChargeViewModel.cleaningAreaResult.observe(this, Observer {
            // The area text gets its click listener only after a non-empty list arrives. Until
            // then, tapping it does nothing.
            if (it!= null &&it.isNotEmpty()) {
                val lists=ArrayList<PickerVO>()
               for (vo in it.iterator()){
                    val picker=PickerVO()
                   picker.key=vo.managerUnitKey
                   picker.name=vo.managerUnitName
                   lists.add(picker)
               }


                tv_working_area.setOnClickListener {
                    DialogUtils.showStringsPop(
                        this,
                        OnOptionsSelectListener { options, _, _, _ ->
                            areaKey=lists[options].key ?: ""
                            tv_working_area.text=lists[options].name
                        },
                        lists)
                }
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode==Activity.RESULT_OK&&requestCode==2023){
            val personList=data!!.getParcelableArrayListExtra<PersonVO>("userKey")
            val nameSb=StringBuffer()
            // The lists are cleared first, so a new selection replaces the old one instead of
            // adding to it. Names are joined with commas, as in "A,B". If the extra has no list,
            // the label goes blank and userKeyList stays empty.
            userKeyList.clear()
            personList?.let {

                for((index,vo) in personList.withIndex()){
                    userKeyList.add(vo.key)
                    if(index==0){
                        nameSb.append(vo.name)
                    }else{
                        nameSb.append(",").append(vo.name)
                    }
                }
            }
            tv_select_person.text=nameSb.toString()

        }
    }

}
