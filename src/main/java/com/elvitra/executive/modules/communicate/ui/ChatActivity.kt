/*
 * Opens a one-to-one chat for the ChatInfo passed in the "chatInfo" extra. initView first makes
 * sure the IM SDK has a logged-in user, logging in with the stored user key and signature when it
 * has none. Only after that does initChatSet read the extra, set up the chat layout and subscribe
 * to RxBus. A missing extra sends the user to SplashActivity and closes this screen. Images reach
 * the chat by two paths: the photo pop-up opened from the input's more button, and
 * ChatVideoParamsVO events on RxBus, which can also carry videos; both paths end in
 * chat_layout.sendMessage. Pausing stops audio playback, and destroying the screen exits the chat.
 */
package com.elvitra.executive.modules.communicate.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.syvara.core.utils.GLog
import com.syvara.core.utils.SPUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.modules.main.ui.SplashActivity
import com.elvitra.executive.tencent.TIMClient
import com.elvitra.executive.tencent.chatMessageLayout.MChatLayout
import com.elvitra.executive.tencent.helper.ChatLayoutHelper
import com.elvitra.executive.util.SharedInfo
import com.elvitra.executive.util.WindowSoftModeAdjustResizeExecutor
import com.elvitra.executive.widget.SelectPhotoPop
import com.elvitra.executive.widget.view.HeaderBar
import com.fennolia.base.mediarecord.ChatVideoParamsVO
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_chat.*
import java.io.File

class ChatActivity  : BaseActivity() {

    private var mChatInfo: ChatInfo? = null
    private var photoPop: SelectPhotoPop? = null


    override fun initView(savedInstanceState: Bundle?) {
        //软键盘弹出
        WindowSoftModeAdjustResizeExecutor.assistActivity(this)
        val manager = TIMManager.getInstance()
        // A null loginUser means the SDK has no session yet, so a login is needed before any chat
        // setup.
        if (manager.loginUser == null) {
            val imSign = SPUtils.getInstance().getString("im_sign", "")
            TUIKit.login(SharedInfo.getInstance().getEntity(UserInfoVO::class.java).key, imSign, object : IUIKitCallBack {
                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                    // On login failure the screen closes, and the error toast with the code and
                    // message is posted through runOnUiThread.
                    finish()
                    runOnUiThread {
                        ToastUtil.toastLongMessage("登录失败, errCode = $errCode, errInfo = $errMsg")
                    }
                }

                override fun onSuccess(data: Any?) {
                    // Chat setup runs only after a successful login, so the layout is not
                    // initialised without a session.
                    initChatSet()
                }

            })
        }else {
            initChatSet()
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_chat


    private fun initChatSet() {
        val bundle = intent?.extras
        // A missing bundle and a missing chatInfo entry are handled the same way: the app returns
        // to the splash screen.
        if (bundle == null) {
            startSplashActivity()
        } else {
            mChatInfo = bundle.getSerializable("chatInfo") as ChatInfo?
            if (mChatInfo == null) {
                startSplashActivity()
                return
            }
            // mChatInfo has been checked for null just above, so the title comes from the passed
            // chat name.
            header.setTitleText(mChatInfo!!.chatName)
            TIMClient.getInstance().initUserInfo()
            TIMClient.getInstance().getFriend(mChatInfo?.id ?: "")
            initView()
            initRxBus()
        }

    }

    private fun startSplashActivity() {
        //跳转启动页
        startActivity(Intent(this, SplashActivity::class.java))
        finish()
    }

    /**
     * 初始化RxBus监听
     */
    private fun initRxBus() {
        // Media chosen on another screen arrives here as ChatVideoParamsVO events and is sent into
        // the current chat.
        subscription(
                RxBus.getDefault().toObservable(ChatVideoParamsVO::class.java)
                        .subscribe {
                            if (it != null) {
                                // Type 1 sends imgPath as an image, and type 0 sends imgPath with
                                // videoPath as a video; any other type is ignored.
                                when (it.type) {
                                    1 -> {//图片
                                        sendImageMessage(it.imgPath)
                                    }
                                    0 -> {//视频
                                        sendVideoMessage(it.imgPath, it.videoPath)
                                    }
                                }
                            }
                        }
        )
    }


    private fun initView() {
        chat_layout.titleBar.visibility = View.GONE
        chat_layout?.initDefault()
        // The chat id is also set as the layout's groupId, even though the conversation is
        // one-to-one.
        chat_layout?.groupId = mChatInfo?.id
        chat_layout?.apply {
            ChatLayoutHelper.customizeChatLayout(this@ChatActivity, this)
        }
        chat_layout?.chatInfo = mChatInfo
        // The more button is replaced so that it opens the photo pop-up limited to a single photo.
        chat_layout?.inputLayout?.replaceMoreInput(View.OnClickListener { showSelPicPop(1) })
        if (mChatInfo?.type === TIMConversationType.C2C) {
        }

        chat_layout?.messageLayout?.setOnItemClickListener(object : MessageLayout.OnItemClickListener {
            override fun onMessageLongClick(
                    view: View,
                    position: Int,
                    messageInfo: MessageInfo
            ) {
                // The menu is opened for one less than the clicked position, so a long press at
                // position 5 uses index 4.
                chat_layout.messageLayout.showItemPopMenu(position - 1, messageInfo, view)
            }

            override fun onUserIconClick(view: View, position: Int, messageInfo: MessageInfo?) {
                if (messageInfo == null) {
                    return
                }
                if (messageInfo.timMessage == null) {
                    return
                }
                ChatInfo()

            }

        })
    }

    private fun showSelPicPop(num: Int) {
        // The pop-up is created once and reused, while its photo limit is set again on every call.
        if (photoPop == null) {
            photoPop = SelectPhotoPop(this, MyPhotoPickListener())
        }

        photoPop?.setTotalPhoto(num)
        if (photoPop != null && chat_layout != null) {
            photoPop?.showAtLocation(chat_layout)
        }
    }


    private fun sendImageMessage(path: String) {
        // The picked path is wrapped as a file Uri, so it must be a local file path.
        val info: MessageInfo = MessageInfoUtil.buildImageMessage(Uri.fromFile(File(path)), true)
        if (chat_layout != null) {
            chat_layout?.sendMessage(info, false)
        }
    }

    private fun sendVideoMessage(imgPath: String, videoPath: String) {
        // The video message is built with fixed numeric arguments, not with values read from the
        // video file.
        val info: MessageInfo = MessageInfoUtil.buildVideoMessage(imgPath, videoPath, 640, 800, 10000)
        if (chat_layout != null) {
            chat_layout?.sendMessage(info, false)
        }
    }


    private inner class MyPhotoPickListener : OnPhotoPickListener {
        /**
         * Only the first path is sent, which matches the limit of one photo set by
         * showSelPicPop(1).
         */
        override fun onPhotoPick(userCancel: Boolean, list: List<String>) {
            if (!userCancel) {
                //只发送第一张图片
                sendImageMessage(list[0])
            }
        }

        /**
         * A captured photo is only logged here and is not sent to the chat.
         */
        override fun onPhotoCapture(path: String) {
            GLog.e("photo == $path")
        }
    }

    override fun onPause() {
        super.onPause()
        // Playback is stopped whenever the screen pauses, so a voice message does not keep playing
        // after leaving.
        AudioPlayer.getInstance().stopPlay()
    }

    override fun onDestroy() {
        super.onDestroy()
        // exitChat runs only when the layout view still exists at destroy time.
        if (chat_layout != null) {
            chat_layout?.exitChat()
        }
    }

}
