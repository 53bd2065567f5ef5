/*
 * Shows a selectable list of communities loaded through LoginViewModel and hands the choice back
 * to the calling screen. initView sets up the adapter, registers the observer and only then starts
 * the load, so the first result finds the adapter ready. Each result replaces the list, and the
 * right bar button returns the selected items as a JSON string with RESULT_OK.
 */
package com.elvitra.executive.modules.login.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.R
import com.elvitra.executive.modules.login.model.LoginViewModel
import com.elvitra.executive.modules.login.model.bean.CommunityBean
import com.elvitra.executive.modules.login.ui.adapter.SelectCommunityAdapter
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory

import kotlinx.android.synthetic.main.activity_commmunity_list.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 获取小区列表
 */
class CommunityListActivity : BaseActivity() {

    /**
     * Assigned in initView before the observer is registered; the observer and the right-button
     * handler both read it.
     */
    private lateinit var communityAdapter: SelectCommunityAdapter

    /**
     * Built on first access, which happens in subscribeUI.
     */
    private val loginViewModel: LoginViewModel by lazy {
        ViewModelProviders.of(this, LoginViewModelFactory())
            .get(LoginViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_commmunity_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        hb_bar.getRightView().textSize = 18f
        val layoutManager = LinearLayoutManager(mContext)
        rv_community.layoutManager = layoutManager
        communityAdapter =
            SelectCommunityAdapter(R.layout.item_commnity_list, emptyList<CommunityBean>())
        rv_community.adapter = communityAdapter

        // Subscribing before getCompany means the observer is attached before the loading spinner
        // starts.
        subscribeUI()
        et_community_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
                // Every action is reported as handled, so default IME handling never runs; a
                // search action only hides the keyboard.
                when (p1) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        hiddenKeyboard()
                    }
                    else -> {
                    }
                }
                return true
            }
        })

        et_community_search.addTextChangedListener(MyEditTextListener())

        iv_clear_edit.onClick {
            et_community_search.text = Editable.Factory.getInstance().newEditable("")
        }

        hb_bar.setRightClick {
            val selecteds = communityAdapter.getSelecteds()
            // Covers both a null and an empty selection; the screen stays open and shows a hint.
            if (selecteds.isNullOrEmpty()) {
                ToastUtils.showToast(mContext, "请先选择小区")
                return@setRightClick
            }
            val intent = Intent()
            // The caller reads the selection from the "result" extra and must parse the JSON list
            // itself.
            intent.putExtra("result", JsonUtils.listToString(selecteds))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        getCompany()

    }

    private fun subscribeUI() {
        /**
         * 小区数据列表
         */
        loginViewModel.getCommunityResult().observe(this, Observer {
            // Runs on every emission, including null, so the spinner is cleared even when no data
            // arrives.
            hideLoading()
            if (it == null) return@Observer

            // Replaces the whole list rather than appending.
            communityAdapter.setNewData(it)
        })

    }


    private fun getCompany() {
        showLoading(null)
        // Both fixed coordinate strings are passed in this order; nothing here reads the device
        // location.
        loginViewModel.getCommunityList("116.405289", "39.904987")
    }


    inner class MyEditTextListener : TextWatcher {

        override fun afterTextChanged(mEditable: Editable?) {}

        override fun beforeTextChanged(
            charSequence: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence, start: Int,
            before: Int, count: Int
        ) {
        }

    }

}
