/*
 * Collects a return-visit record for the task whose key arrives in the intent and submits it
 * through TaskViewModel. The rating bar, the two visit-method options and the remark field each
 * write straight into one shared CallbackParam. The submit button checks that object and calls
 * submitFraction, and the observer on submitFractionResult hides the loading view, shows any
 * message, and on success posts a bus event and closes the screen. initView must set param.key and
 * create the view model before any submit click can run.
 */
package com.elvitra.executive.modules.task.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.elvitra.executive.R
import com.elvitra.executive.data.param.CallbackParam
import com.elvitra.executive.modules.task.model.TaskViewModel
import com.elvitra.executive.modules.task.model.TaskViewModelFactory
import com.elvitra.executive.widget.view.CheckTagTextView
import com.willy.ratingbar.BaseRatingBar
import kotlinx.android.synthetic.main.activity_return_visit.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class ReturnVisitActivity : BaseActivity() {

    private var taskKey: String? = null
    private val priorityCheckBoxList = arrayListOf<CheckTagTextView>()
    private lateinit var mTaskViewModel: TaskViewModel
    /**
     * Each listener fills this in place and it is sent whole on submit, so it always holds the
     * latest choices on screen.
     */
    private val param = CallbackParam()

    override fun getLayoutId(): Int {
        return R.layout.activity_return_visit
    }

    override fun initView(savedInstanceState: Bundle?) {
        taskKey = intent.getStringExtra("key")
        param.key = taskKey
        mTaskViewModel =
            ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)

        simpleRatingBar.onRatingChangeListener = object : BaseRatingBar.OnRatingChangeListener {
            override fun onRatingChange(ratingBar: BaseRatingBar?, rating: Float, fromUser: Boolean) {
                // toInt truncates, so a rating of 2.5 is stored as 2.
                param.result = rating.toInt()
                // A rating of 2.0 shows the not-satisfied note and the asterisk marking the remark
                // as required, while 4.0 hides them.
                if (rating>0&&rating<=3){
                    tv_not_satisfied.visibility = View.VISIBLE
                    tv_recode_asterisk.visibility = View.VISIBLE
                }else{
                    tv_not_satisfied.visibility = View.GONE
                    tv_recode_asterisk.visibility = View.GONE
                }
            }

        }

        // The two methods act as a radio pair: each click marks itself, unmarks the other and sets
        // visitType to 1 or 2.
        tv_telephone_method.onClick {
            checkedMethod(tv_telephone_method)
            uncheckedMethod(tv_ww_method)
            param.visitType = 1
        }

        tv_ww_method.onClick {
            checkedMethod(tv_ww_method)
            uncheckedMethod(tv_telephone_method)
            param.visitType = 2
        }

        et_recode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                param.remark = s.toString()
                // The hint shows only while the field is empty.
                tv_recode_hint.visibility = if (s.isNullOrEmpty()) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        tv_cancel.onClick {
            finish()
        }

        tv_submit.onClick {
            // The checks run in order: method, then score, then a remark only when the score is 3
            // or less. For example, a score of 4 with no remark passes.
            if (param.visitType<=0){
                Toast.makeText(this@ReturnVisitActivity,"请选择回访方式",Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (param.result<=0){
                Toast.makeText(this@ReturnVisitActivity,"请选择居民满意度评分",Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (param.result<=3&&param.remark.isNullOrEmpty()){
                Toast.makeText(this@ReturnVisitActivity,"请记录回访结果",Toast.LENGTH_SHORT).show()
                return@onClick
            }
            // The loading view stays until the result observer fires.
            showLoading("")
            mTaskViewModel.submitFraction(param)
        }

        mTaskViewModel.submitFractionResult.observe(this, Observer {
            hideLoading()
            // A null result still hides the loading view but does nothing else.
            if (it == null) {
                return@Observer
            }
            it.message?.let { message ->
                Toast.makeText(this@ReturnVisitActivity, message, Toast.LENGTH_SHORT).show()
            }
            if (it.isSuccess) {
                RxBus.getDefault().post(Event("", 3))
                finish()
            }
        })

    }


    /**
     * Only the left drawable changes, and no checked flag is kept.
     */
    private fun checkedMethod(tv: TextView) {
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_green_checked, 0, 0, 0)
    }

    private fun uncheckedMethod(tv: TextView) {
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unchecked_16, 0, 0, 0)
    }
}
