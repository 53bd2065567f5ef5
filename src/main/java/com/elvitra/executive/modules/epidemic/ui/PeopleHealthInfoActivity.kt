/*
 * Shows the health roster for one task, for either residents (user_type 0) or employees (user_type
 * 1), both read from the launching intent. initView sets the title and the add button's web
 * target, builds the adapter and subscribes to the view model's LiveData. onResume then asks for
 * data every time the screen comes back, so the list refreshes after a web page closes. Each
 * response arrives through the observer, which hides the loading indicator and regroups the data
 * into five titled case groups. Tapping a person opens a read-only web detail page.
 */
package com.elvitra.executive.modules.epidemic.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syvara.core.app.base.BaseToolBarActivity
import com.syvara.core.weight.BaseRecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.data.UrlEpidemic
import com.elvitra.executive.data.bean.epidemic.EpidemicPeopleCaseVO
import com.elvitra.executive.data.bean.epidemic.EpidemicPeopleInfoVO
import com.elvitra.executive.data.bean.epidemic.PeopleHealthVO
import com.elvitra.executive.modules.epidemic.adapter.PeopleHealthAdapter
import com.elvitra.executive.modules.epidemic.model.EpidemicViewModel
import com.elvitra.executive.modules.epidemic.model.EpidemicViewModelFactory
import com.elvitra.executive.modules.main.ui.CommonWebviewActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 *@描述: 人员健康详情
 */
class PeopleHealthInfoActivity : BaseToolBarActivity(),
    PeopleHealthAdapter.OnPeopleHealthItemClickListener {

    /**
     * @description 人员健康
     */
    private lateinit var peopleAdapter: PeopleHealthAdapter

    /**
     * @description 疫情数据
     */
    private val mEpidemicViewModel by lazy {
        ViewModelProviders.of(
            this,
            EpidemicViewModelFactory()
        ).get(EpidemicViewModel::class.java)
    }
    private val mDataList by lazy { mutableListOf<EpidemicPeopleCaseVO>() }

    /**
     * Read once, on first access, and then reused both in the page URLs and as the taskKey request
     * parameter.
     */
    private val mTaskKey by lazy { intent.getStringExtra("key") }

    /**
     * 0:住户 1:员工
     */
    private val mUserType by lazy { intent?.getIntExtra("user_type", -1) }

    override fun getLayoutId(): Int {
        return R.layout.activity_people_health_info
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Worked out once here and captured by the click lambda at 80, so the add button always
        // opens the create page (readonly=0) chosen by the user type at startup.
        val url: String = when (mUserType) {
            //住户
            0 -> {
                initTitleBar(R.string.resident_health)
                UrlEpidemic.T_H + "/epidemic/resident/create?readonly=0&taskKey=$mTaskKey"
            }
            //员工
            1 -> {
                initTitleBar(R.string.employee_health)
                UrlEpidemic.T_H + "/epidemic/employee/create?readonly=0&taskKey=$mTaskKey"
            }
            else -> {
                ""
            }
        }

        toolbarDividerShow(true)

        ivToolbarRight.setImageResource(R.drawable.ic_add_grey)

        ivToolbarRight.visibility = View.VISIBLE

        ivToolbarRight.onClick {
            AnkoInternals.internalStartActivity(
                this@PeopleHealthInfoActivity,
                CommonWebActivity::class.java,
                arrayOf("url" to url)
            )
        }

        peopleAdapter = PeopleHealthAdapter(R.layout.item_people_health, emptyList())

        peopleAdapter.setOnPeopleHealthItemClickListener(this)

        findViewById<BaseRecyclerView>(R.id.rv_people_health).apply {
            adapter = peopleAdapter
        }

        subscribeUI()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, not only the first, so records added in the web page show up when
        // the user comes back.
        getPeopleData()
    }

    private fun subscribeUI() {
        mEpidemicViewModel.PeopleHealthLiveData.observe(this,
            Observer<PeopleHealthVO> { vo ->
                //请求完成
                hideLoading()
                // The loading indicator is hidden before this check, so it is dismissed even when
                // a null value arrives.
                if (null == vo) return@Observer
                setPeopleData(vo)
            })
    }

    private fun setPeopleData(people: PeopleHealthVO) {
        // Clearing first keeps repeated refreshes from stacking groups, because the same list
        // instance is filled again and handed to setNewData. The groups always appear in this
        // order: confirmed, suspected, isolation, cured, deaths. Each title joins a label, a count
        // and a suffix, so three confirmed entries give "确诊病例3人".
        mDataList.clear()
        mDataList.add(
            EpidemicPeopleCaseVO(
                "确诊病例" + people.`确诊病例`.size + "人",
                people.`确诊病例`
            )
        )
        mDataList.add(
            EpidemicPeopleCaseVO(
                "疑似病例" + people.`疑似病例`.size + "人",
                people.`疑似病例`
            )
        )
        mDataList.add(
            EpidemicPeopleCaseVO(
                "隔离观察" + people.`隔离观察`.size + "人",
                people.`隔离观察`
            )
        )
        mDataList.add(
            EpidemicPeopleCaseVO(
                "治愈病例" + people.`治愈病例`.size + "人",
                people.`治愈病例`
            )
        )
        mDataList.add(
            EpidemicPeopleCaseVO(
                "死亡病例" + people.`死亡病例`.size + "人",
                people.`死亡病例`
            )
        )

        peopleAdapter.setNewData(mDataList)
    }

    override fun onPeopleHealthItemClick(item: EpidemicPeopleInfoVO) {

        val url: String = when (mUserType) {
            //住户
            0 -> {
                // Appends the person's key straight after the info path, with readonly=1 so the
                // page opens for viewing, not editing.
                UrlEpidemic.T_H + UrlEpidemic.RESIDENT_INFO + "${item.key}?readonly=1&taskKey=" + mTaskKey
            }
            //员工
            1 -> {
                UrlEpidemic.T_H + UrlEpidemic.EMPLOYEE_INFO + "${item.key}?readonly=1&taskKey=" + mTaskKey
            }
            else -> {
                ""
            }
        }
        // The type extra 2, userKey and key are passed along with the URL for the web activity's
        // own use.
        AnkoInternals.internalStartActivity(
            this,
            CommonWebviewActivity::class.java, arrayOf(
                "url" to url, "type" to 2,
                "userKey" to item.key, "key" to mTaskKey
            )
        )
    }

    private fun getPeopleData() {
        // Paired with hideLoading in the observer at 108; a request that never posts a value
        // leaves the indicator showing.
        showLoading(null)
        mEpidemicViewModel.getPeopleHealth(
            mapOf("taskKey" to mTaskKey, "userType" to mUserType!!)
        )
    }
}
