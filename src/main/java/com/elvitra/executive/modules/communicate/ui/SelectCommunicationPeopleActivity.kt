/*
 * Lets the user pick people tied to one work order and opens a group chat with them. initView
 * takes the order key from the launching intent, binds the adapter to teamData, starts the people
 * request and observes two LiveData streams from CommunicateViewModel. Item taps come back through
 * onTeamItemChecked, which flips flags on the shared beans. The call button copies the checked
 * beans into tempList and asks the view model for a group, and the group's arrival triggers
 * goToChat.
 */
package com.elvitra.executive.modules.communicate.ui

import android.os.Bundle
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
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.jetbrains.anko.startActivity

class SelectCommunicationPeopleActivity : BaseToolBarActivity(), SelectTeamAdapter.OnTeamItemClickListener {

    private lateinit var mTeamAdapter: SelectTeamAdapter
    /**
     * Handed to the adapter as is; every update clears and refills this same list, then calls
     * notifyDataSetChanged.
     */
    private val teamData: MutableList<TeamBean> by lazy { mutableListOf<TeamBean>() }
    /**
     * Snapshot of the checked beans, rebuilt on each button tap and read by createChatGroup.
     */
    private val tempList: MutableList<TeamBean> by lazy { mutableListOf<TeamBean>() }


    private lateinit var mTeamViewModel: CommunicateViewModel
    /**
     * Work-order key from the intent's "id" extra, or empty if it is absent; sent as workOrderKey
     * when loading people and as orderKey when creating the group.
     */
    private var mOrderKey:String = ""


    /**
     * Picks the toggle rule in onTeamItemChecked: SELECT_SINGLE keeps at most one bean checked,
     * SELECT_MORE lets any number stay checked.
     */
    private var mSelectType: Int = SELECT_MORE

    companion object {
        const val SELECT_TYPE = "select_type"
        const val SELECT_SINGLE = 0
        const val SELECT_MORE = 1

        const val EXTRA_SELECT_TEAM = "selectTeam"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_teammate
    }

    override fun initView(savedInstanceState: Bundle?) {

        initTitleBar("选择reny")
        toolbarDividerShow(true)

        val btnAdd = findViewById<Button>(R.id.btn_add_team)
        btnAdd.text = "呼叫"

        mOrderKey = intent.getStringExtra("id")?:""

        mTeamAdapter = SelectTeamAdapter(R.layout.item_select_team, teamData)
        mTeamAdapter.setOnTeamItemClickListener(this)
        findViewById<BaseRecyclerView>(R.id.rv_teammate).adapter = mTeamAdapter


        mTeamViewModel = ViewModelProviders.of(this, CommunicateViewModelFactory())
            .get(CommunicateViewModel::class.java)

        // The request starts before the observers attach; LiveData hands a new observer its latest
        // value, so an early response still arrives.
        loadTeamData()
        subscribeUI()

        findViewById<Button>(R.id.btn_add_team).setOnClickListener {
            // Cleared first so repeated taps don't add the same beans twice.
            tempList.clear()
            teamData.forEach { data ->
                if (data.isChecked)
                    tempList.add(data)
            }

            createChatGroup()

        }

    }

    private fun subscribeUI() {
        mTeamViewModel.chatPeopleLiveData.observe(this, Observer {
            hideLoading()
            // A null value keeps the shown list, though the loading indicator is still hidden.
            if (it == null) return@Observer

            teamData.clear()
            // memberInfo, when present, goes ahead of rows: memberInfo A with rows [B, C] gives
            // [A, B, C].
            if (it.memberInfo!=null){
                teamData.add(it.memberInfo)
                mTeamAdapter.needHeightDivider(true)
            }
            teamData.addAll(it.rows)
            mTeamAdapter.notifyDataSetChanged()
        })


        mTeamViewModel.createChatGroup.observe(this, Observer {
            hideLoading()
            if (it == null) return@Observer
            goToChat(it.key, it.name)
        })
    }

    private fun goToChat(key: String?, name: String?) {
        val chatInfo = ChatInfo()
        // Group conversation whose id is the key returned for the new group, so ChatActivity opens
        // that group.
        chatInfo.type = TIMConversationType.Group
        chatInfo.id = key
        chatInfo.chatName = name

        startActivity<ChatActivity>("chatInfo" to chatInfo)
        // Finishing drops this picker, so going back from the chat skips it.
        finish()

    }

    override fun onTeamItemChecked(item: TeamBean, position: Int) {
        // Beans are matched by key, not position. Single: tapping B in [A checked, B, C] leaves
        // only B checked. Multi: only B flips and A stays checked.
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

        // Each unchecked bean sets GONE until the first checked one sets VISIBLE and stops, so the
        // button shows only if any bean is checked; [unchecked, checked] goes GONE then VISIBLE,
        // and an empty list leaves it as it was.
        for (data in teamData) {
            if (data.isChecked) {
                findViewById<Button>(R.id.btn_add_team).visibility = View.VISIBLE
                break
            } else
                findViewById<Button>(R.id.btn_add_team).visibility = View.GONE
        }

        mTeamAdapter.notifyDataSetChanged()
    }


    private fun loadTeamData() {
        showLoading(null)
        // Community key saved in SPUtils, empty if none was stored.
        val key = SPUtils.getInstance().getString("community_key", "")
        mTeamViewModel.getChatPeopleList(key, mapOf("workOrderKey" to mOrderKey))
    }

    private fun createChatGroup(){
        // Hidden again by the createChatGroup observer.
        showLoading(null)
        val params = mutableMapOf<String,Any>()
        params["orderKey"] = mOrderKey
        // Only keys are sent, in teamData order.
        params["memberKeys"] = tempList.map { it.key }
        mTeamViewModel.createChatGroup(params)
    }
}
