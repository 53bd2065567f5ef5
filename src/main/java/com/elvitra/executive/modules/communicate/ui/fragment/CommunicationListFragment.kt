package com.elvitra.executive.modules.communicate.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.syvara.core.app.base.BaseFragment
import com.syvara.core.utils.SPUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.communicate.ui.ChatActivity
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.modules.taskpools.ui.SelectPersonnelActivity
import com.elvitra.executive.util.SharedInfo
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListAdapter
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

import kotlinx.android.synthetic.main.fragment_communication_list.*

class CommunicationListFragment : BaseFragment(), ConversationManagerKit.MessageUnreadWatcher {
    companion object {

        fun getInstance(): CommunicationListFragment {
            return CommunicationListFragment()
        }
    }

    private val adapter: ConversationListAdapter by lazy { ConversationListAdapter() }

    override fun getLayoutId(): Int = R.layout.fragment_communication_list

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        //判断有无登陆过IM
        if (TIMManager.getInstance().loginUser == null){
            //登陆
            val imSign = SPUtils.getInstance().getString("im_sign", "")
            TUIKit.login(SharedInfo.getInstance().getEntity(UserInfoVO::class.java).key, imSign,object : IUIKitCallBack {
                override fun onSuccess(data: Any?) {
                    initConversation()
                }

                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                    requireActivity().runOnUiThread{ ToastUtil.toastLongMessage("登录失败, errCode = $errCode, errInfo = $errMsg") }
                }
            })
        }else{
            initConversation()
        }

        header.setRightClick{
            //新建会话，选择用户或者群组
            startActivity(Intent(MyApplication.getContext(), SelectPersonnelActivity::class.java))
        }
    }

    private fun initConversation(){
        //基本初始化
        cl_layout.init()
        //设置adapter
        cl_layout.setAdapter(adapter)
        //设置点击事件跳转到聊天页面
        cl_layout.setOnItemClickListener(object : ConversationListLayout.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, conversationInfo: ConversationInfo) {
                startChatActivity(conversationInfo)
            }

        })
        //加载会话列表
        loadList()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        loadList()
    }

    override fun onResume() {
        super.onResume()
        loadList()
    }


    private fun loadList(){
        ConversationManagerKit.getInstance().loadConversation(object : IUIKitCallBack {
            override fun onSuccess(data: Any) {
                if (view == null) return
                val provider = data as ConversationProvider
                if (provider.dataSource.size > 0){
                    cl_layout.visibility = View.VISIBLE
                    error_view.visibility = View.GONE
                    adapter.setDataProvider(provider)
                }else{
                    cl_layout.visibility = View.GONE
                    error_view.visibility = View.VISIBLE
                    prompt_view_tv.text = "暂无消息"
                }
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                ToastUtil.toastLongMessage("加载消息失败");
            }
        })
    }


    /**
     * 未读消息监听
     */
    private fun unreadMessageListener() {
        //添加消息监听器，如果存在消息更新，则会收到通知并调用 updateUnread 函数
        ConversationManagerKit.getInstance().addUnreadWatcher(this)
        //初始化群聊资料缓存
        GroupChatManagerKit.getInstance()
    }

    /**
     * 跳转到聊天页面
     */
    private fun startChatActivity(conversationInfo: ConversationInfo) {
        val chatInfo = ChatInfo()
        chatInfo.type = if (conversationInfo.isGroup) TIMConversationType.Group else TIMConversationType.C2C
        chatInfo.id = conversationInfo.id
        chatInfo.chatName = conversationInfo.title
        val intent = Intent(mContext, ChatActivity::class.java)
        intent.putExtra("chatInfo", chatInfo)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        MyApplication.getContext().startActivity(intent)
    }

    override fun onStart() {
        super.onStart()
        unreadMessageListener()
    }

    override fun onStop() {
        ConversationManagerKit.getInstance().removeUnreadWatcher(this)
        super.onStop()
    }

    override fun updateUnread(count: Int) {
        (mActivity as MainActivity).setCommunicationShowDot(count > 0)
    }

}
