/*
 * Shows a company list in which the user picks one company and returns it to the calling screen as
 * an activity result. The "from" extra chooses what is loaded: the enterprise list for
 * "linPlatform", or a company list filtered by role and platform key for "linCompanyName". Either
 * request feeds the view model's enterpriseLiveData, and its observer fills resultData. resultData
 * then drives the adapter, the letter side bar, the group-title decoration and the search filter.
 * The header's right button sends the chosen name and key back only after an item click has
 * recorded them.
 */
package com.elvitra.executive.modules.login.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.utils.GLog
import com.syvara.core.utils.ToastUtils
import com.syvara.core.weight.BaseRecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.modules.login.model.LoginViewModel
import com.elvitra.executive.modules.login.model.bean.EnterpriseListVO
import com.elvitra.executive.modules.login.ui.adapter.SelectCompanyAdapter
import com.elvitra.executive.modules.login.model.bean.EnterpriseListVoComparator
import com.elvitra.executive.util.PinyinUtils
import com.elvitra.executive.widget.TitleItemDecoration
import com.elvitra.executive.widget.view.HeaderBar
import com.elvitra.executive.widget.view.WaveSideBar
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.util.Collections

/**
 * 选择公司列表
 */
class CompanyListActivity : BaseActivity(), SelectCompanyAdapter.OnCompanyItemClickListener {

    /**
     * Group-title decoration over resultData; null means it is not attached, so the attach and
     * detach paths can check it to avoid adding it twice.
     */
    private var mDecoration: TitleItemDecoration? = null
    private lateinit var communityAdapter: SelectCompanyAdapter
    /**
     * Company name and key are set together only by onCompanyItemClick; both must be non-empty
     * before a result can be returned.
     */
    private var mCompanyName = ""
    private var mCompanyKey = ""
    /**
     * Request source passed in by the caller and echoed back in the result, so the caller can tell
     * which flow answered.
     */
    private var from = ""
    private var registerRole = ""
    private var mPlatformKey = ""
    private val loginViewModel by lazy { ViewModelProviders.of(this,LoginViewModelFactory()).get(LoginViewModel::class.java) }
    /**
     * Full sorted list from the last response; filterData always rebuilds from this list rather
     * than from what is on screen.
     */
    private val resultData by lazy { mutableListOf<EnterpriseListVO>() }
    private val mComparator by lazy { EnterpriseListVoComparator }

    override fun initView(savedInstanceState: Bundle?) {
        // Missing extras become empty strings, so the checks below compare strings and never
        // handle null.
        from = intent.getStringExtra("from") ?: ""
        registerRole = intent.getStringExtra("userType") ?: ""
        mPlatformKey = intent.getStringExtra("key") ?: ""
        if (from == "linPlatform") {
            getEnterpriseList()
        } else if (from == "linCompanyName") {
            // The company-list request needs a registration role; without one the screen closes
            // before any view setup.
            if (TextUtils.isEmpty(registerRole)) {
                Log.e(javaClass.toString(), "Don't know the registerRole")
                finish()
                return
            }
            getCompany()
        } else {
            Log.e(javaClass.toString(), "Don't know the source")
            finish()
        }
        val hbBar = findViewById<HeaderBar>(R.id.hb_bar)
        val mSettingTv=  hbBar.findViewById<TextView>(R.id.mSettingTv)
        mSettingTv.setTextSize(18f)
        val layoutManager = LinearLayoutManager(mContext)
        val rvCommunity = findViewById<BaseRecyclerView>(R.id.rv_community)
        rvCommunity.layoutManager = layoutManager
        // Starts empty; rows arrive only when the view model emits and operateData runs.
        communityAdapter = SelectCompanyAdapter(R.layout.item_select_company, listOf())
        communityAdapter.setOnCompanyItemClickListener(this)
        val rvCommunityAdapter = findViewById<BaseRecyclerView>(R.id.rv_community)
        rvCommunityAdapter.adapter = communityAdapter
        val sbPyFilter = findViewById<WaveSideBar>(R.id.sb_py_filter)
        sbPyFilter.setOnTouchLetterChangeListener { letters ->
            GLog.e("letter == $letters")
            // The adapter maps the touched letter's code point to a row index; -1 means no row
            // starts with that letter, so the list stays where it is.
            val position = communityAdapter.getPositionForSection(letters.codePointAt(0))
            if (position != -1) {
                layoutManager.scrollToPositionWithOffset(position, 0)
            }
        }
        // Observation starts after the request was issued, so LiveData hands over any value
        // already held when the observer attaches.
        subscribeUI()
        val etCommunitySearch =findViewById<EditText>(R.id.et_community_search)
        etCommunitySearch.setOnEditorActionListener { _, p1, _ ->
            if (p1 == EditorInfo.IME_ACTION_SEARCH) {
                hiddenKeyboard()
                val et_community_search = findViewById<EditText>(R.id.et_community_search)
                filterData(et_community_search.text.toString())
            }
            // Returning true consumes every editor action, not only the search action handled
            // above.
            true
        }
        val etCommunitySearch2 =findViewById<EditText>(R.id.et_community_search)
        // Every keystroke refilters, so the search action above runs the same filter that typing
        // already applied.
        etCommunitySearch2.addTextChangedListener(MyEditTextListener())
        val ivClearEdit =findViewById<ImageView>(R.id.iv_clear_edit)
        ivClearEdit.onClick {
            val et_community_search = findViewById<EditText>(R.id.et_community_search)
            // Clearing the text fires the watcher with an empty string, which restores the full
            // list and its group titles.
            et_community_search.setText(Editable.Factory.getInstance().newEditable(""))
        }
        val headerBar =findViewById<HeaderBar>(R.id.hb_bar)
        headerBar.setRightClick {
            if (mCompanyKey.isNotEmpty() && mCompanyName.isNotEmpty()) {
                val intent = Intent()
                intent.putExtra("name", mCompanyName)
                intent.putExtra("key", mCompanyKey)
                intent.putExtra("from", from)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                ToastUtils.showToast(mContext, "请先选择公司")
            }
        }
    }

    private fun subscribeUI() {
        // The loading indicator is hidden on every emission, including null, so a failed request
        // does not leave it showing.
        loginViewModel.enterpriseLiveData.observe(this, Observer {
            hideLoading()
            if (it == null) return@Observer
            operateData(it)
        })
    }

    /**
     * Only a selected item updates the stored name and key; they keep their earlier values
     * otherwise.
     */
    override fun onCompanyItemClick(item: EnterpriseListVO) {
        if (item.isSelect) {
            mCompanyName = item.name
            mCompanyKey = item.key
        }
    }

    /**
     * Copies the response into resultData, gives each item a section letter, sorts with
     * EnterpriseListVoComparator, and shows the sorted list.
     */
    private fun operateData(businessTypeList: List<EnterpriseListVO>) {
        resultData.clear()
        resultData.addAll(businessTypeList)
        // 循环转化成拼音的类
        for (sortModel in resultData) {
            // 汉字转换成拼音
            val pinyin =
                    PinyinUtils.getPingYin(sortModel.name ?: "#")
            // Only the first character of the converted name is used: a result starting with "z"
            // gives "Z", and one starting with "3" gives "3".
            val sortString = pinyin.substring(0, 1).toUpperCase()
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]".toRegex())) {
                sortModel.letters = sortString
            } else {
                sortModel.letters = "#"
            }
        }
        // 根据a-z进行排序源数据
        Collections.sort(resultData, mComparator)
        communityAdapter.setNewData(resultData)
        // Repeated responses reuse the existing decoration instead of stacking another one on the
        // list.
        if (mDecoration == null) {
            mDecoration = TitleItemDecoration(mContext, resultData)
            val rvCommunity = findViewById<BaseRecyclerView>(R.id.rv_community)
            rvCommunity.addItemDecoration(mDecoration!!)
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新recyclerView
     *
     * @param filterStr
     */
    private fun filterData(filterStr: String) {
        val filterDataList = mutableListOf<EnterpriseListVO>()

        // An empty query shows the whole list again and reattaches group titles if a previous
        // search removed them.
        if (filterStr.isEmpty()) {
            filterDataList.addAll(resultData)
            // 只在分组标题尚未添加时添加，避免重复绘制
            if (mDecoration == null) {
                mDecoration = TitleItemDecoration(mContext, resultData)
                val rvCommunity = findViewById<BaseRecyclerView>(R.id.rv_community)
                rvCommunity.addItemDecoration(mDecoration!!)
            }
        } else {
            filterDataList.clear()
            for (sortModel in resultData) {
                // An item is kept if its name contains the query or its first-spell string, as is
                // or in lower or upper case, starts with it; with query "bj", a first-spell "BJGS"
                // matches through its lower-case form.
                if (sortModel.name.indexOf(filterStr) == -1 && !PinyinUtils.getFirstSpell(
                        sortModel.name
                    ).startsWith(filterStr) && !PinyinUtils.getFirstSpell(sortModel.name)
                        .toLowerCase().startsWith(filterStr) && !PinyinUtils.getFirstSpell(sortModel.name)
                        .toUpperCase().startsWith(filterStr)
                ) {
                    continue
                } else {
                    filterDataList.add(sortModel)
                }
            }
            // Filtered results drop the group titles, since the decoration was built over
            // resultData and not over the shorter filtered list.
            if (mDecoration != null) {
                val rvCommunity = findViewById<BaseRecyclerView>(R.id.rv_community)
                rvCommunity.removeItemDecoration(mDecoration!!)
                mDecoration = null
            }

        }
        // 根据a-z进行排序
        Collections.sort(filterDataList, mComparator)
        communityAdapter.setNewData(filterDataList)
    }

    override fun getLayoutId(): Int = R.layout.activity_select_company

    /**
     * 输入框监听器
     */
    inner class MyEditTextListener : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        /**
         * Runs on every text change; a null sequence is treated as an empty query, which shows
         * everything.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            filterData(s?.toString() ?: "")
        }
    }

    private fun getEnterpriseList() {
        showLoading(null)
        loginViewModel.getEnterpriseList()
    }

    /**
     * Sends the role and platform key as request parameters; the reply reaches the same observer
     * as getEnterpriseList.
     */
    private fun getCompany() {
        showLoading(null)
        val params = linkedMapOf<String, String>()
        params["registerType"] = registerRole
        params["enterpriseid"] = mPlatformKey
        loginViewModel.getCompanyList(params)
    }
}
