/*
 * Shows the community's team as a checkable list and returns the checked members to the caller as
 * an activity result. initView reads the selection mode from the intent, binds the adapter to
 * teamData, requests the team list and observes its LiveData result. Taps run through
 * onTeamItemChecked, which toggles flags on the shared beans and shows or hides the confirm
 * button. Pressing the button packs the checked beans into the result intent and finishes.
 */
package com.elvitra.executive.modules.communicate.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syvara.core.app.base.BaseToolBarActivity
import com.syvara.core.utils.SPUtils
import com.syvara.core.weight.BaseRecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.team.TeamBean
import com.elvitra.executive.modules.communicate.adapter.SelectTeamAdapter
import com.elvitra.executive.modules.communicate.model.CommunicateViewModel
import com.elvitra.executive.modules.communicate.model.CommunicateViewModelFactory

class SelectTeammateActivity : BaseToolBarActivity(), SelectTeamAdapter.OnTeamItemClickListener {

    private lateinit var mTeamAdapter: SelectTeamAdapter
    private val teamData: MutableList<TeamBean> by lazy { mutableListOf<TeamBean>() }
    private val tempList: MutableList<TeamBean> by lazy { mutableListOf<TeamBean>() }


    private lateinit var mTeamViewModel: CommunicateViewModel

    /**
     * Replaced by the SELECT_TYPE extra in initView; callers that pass none get multi-select.
     */
    private var mSelectType: Int = SELECT_MORE

    companion object {
        const val SELECT_TYPE = "select_type"
        const val SELECT_SINGLE = 0
        const val SELECT_MORE = 1

        /**
         * Key under which the caller finds the checked members in the result extras.
         */
        const val EXTRA_SELECT_TEAM = "selectTeam"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_teammate
    }

    override fun initView(savedInstanceState: Bundle?) {

        initTitleBar(R.string.tab_team)
        toolbarDividerShow(true)

        mSelectType = intent.getIntExtra(SELECT_TYPE, SELECT_MORE)

        mTeamAdapter = SelectTeamAdapter(R.layout.item_select_team, teamData)
        mTeamAdapter.setOnTeamItemClickListener(this)
        findViewById<BaseRecyclerView>(R.id.rv_teammate).adapter = mTeamAdapter


        mTeamViewModel = ViewModelProviders.of(this, CommunicateViewModelFactory())
            .get(CommunicateViewModel::class.java)

        // Requested before observing; LiveData hands a later observer its latest value, so an
        // early result still reaches subscribeUI.
        loadTeamData("")
        subscribeUI()


        findViewById<Button>(R.id.btn_add_team).setOnClickListener {
            // Rebuilt on each tap so the result holds exactly the beans checked now, in list
            // order; with none checked the caller gets an empty list.
            tempList.clear()
            teamData.forEach {
                if (it.isChecked) tempList.add(it)
            }
            val intent = Intent()
            val bundle = Bundle()
            // The cast relies on mutableListOf producing a java.util.ArrayList on the JVM, the
            // type putParcelableArrayList takes.
            bundle.putParcelableArrayList(EXTRA_SELECT_TEAM, tempList as ArrayList<out Parcelable>)
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
            // Finishes at once, so the caller reads the selection in its result callback under
            // RESULT_OK.
            finish()
        }

    }

    private fun subscribeUI() {
        mTeamViewModel.getTeamListResult().observe(this, Observer {
            hideLoading()
            // Null results are ignored and the shown list stays.
            if (it == null) return@Observer
            teamData.clear()
            teamData.addAll(it)

            mTeamAdapter.notifyDataSetChanged()
        })

    }

    override fun onTeamItemChecked(item: TeamBean, position: Int) {
        // Single mode: tapping B in [A checked, B, C] leaves only B checked, and tapping an
        // already checked B unchecks all. Multi mode flips only B.
        when (mSelectType) {
            SELECT_SINGLE -> {
                teamData.forEach {
                    if (it.key == item.key)
                        it.isChecked = !item.isChecked
                    else
                        it.isChecked = false
                }
            }

            SELECT_MORE -> {
                teamData.forEach {
                    if (it.key == item.key)
                        it.isChecked = !item.isChecked
                }
            }

        }

        // Ends VISIBLE if any bean is checked and GONE if none is; an empty list leaves the button
        // as it was.
        for (data in teamData) {
            if (data.isChecked) {
                findViewById<Button>(R.id.btn_add_team).visibility = View.VISIBLE
                break
            } else
                findViewById<Button>(R.id.btn_add_team).visibility = View.GONE
        }

        mTeamAdapter.notifyDataSetChanged()
    }


    private fun loadTeamData(searchName: String) {
        showLoading(null)
        // Community key saved in SPUtils selects which team is fetched, or empty if none was
        // stored.
        val key = SPUtils.getInstance().getString("community_key", "")
        mTeamViewModel.getTeamList(key)
    }
}
