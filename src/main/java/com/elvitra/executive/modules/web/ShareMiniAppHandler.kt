/*
 * Bridge handler that parses a ShareMiniAppRec and shows a CommonShareDialog listing only the
 * menus the page asked for. Clicking an entry shares the mini app through WxShare for type 0 or
 * WWShare for type 2, filling missing fields with defaults. Share failures are only logged, and
 * the page's callback is never invoked.
 */
package com.elvitra.executive.modules.web

import android.util.Log
import com.syvara.core.utils.JsonUtils
import com.quavivio.share.ww.WWShare
import com.elvitra.executive.R
import com.elvitra.executive.modules.web.requst.ShareMiniAppRec
import com.elvitra.executive.share.WxShare
import com.fennolia.base.dialog.CommonShareDialog
import com.fennolia.base.jsbridge.BridgeHandler
import com.fennolia.base.jsbridge.CallBackFunction

/**
 * 分享小程序
 * onShareWechatMiniApp
 */
internal class ShareMiniAppHandler constructor(private val fragment: CommonWebFragment) : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        Log.d(fragment.javaClass.simpleName, "onShareWechatMiniApp=$data")
        // Unlike the sibling handlers, this call has no try around it, so a parse exception
        // escapes this method; a null result is tolerated by the safe calls below.
        val shareMiniAppRec = JsonUtils.parseObject(data, ShareMiniAppRec::class.java)
        // Throws NullPointerException if the fragment has no activity.
        val shareDialog = CommonShareDialog(fragment.activity
                ?: throw NullPointerException())
        // Starts with every entry hidden, so only those re-enabled from showMenu appear; a null or
        // empty list shows the dialog with no entries.
        shareDialog.hideAllMenu()
        shareDialog.setOnShareClickListener(object : CommonShareDialog.ShareButtonClickListener {
            override fun onShareClick(type: Int) {
                // Any type other than 0 or 2 is ignored.
                when (type) {
                    0 -> { //微信好友
                        // A missing path or user name becomes an empty string, and a missing
                        // miniProgramType becomes -1.
                        try {
                            WxShare(fragment.activity
                                    ?: throw NullPointerException()).shareMiniApp(shareMiniAppRec?.path
                                    ?: "", shareMiniAppRec?.userNameOfWechat
                                    ?: "", shareMiniAppRec?.miniProgramType
                                    ?: -1, shareMiniAppRec?.title, shareMiniAppRec?.description, shareMiniAppRec?.picturePath, shareMiniAppRec?.webpageUrl)
                        } catch (e: Exception) {
                            Log.d(javaClass.simpleName, "onShareWechatMiniApp=$data" + " ->报错" + e.message)
                        }
                    }
                    2 -> { //企业微信
                        try {
                            // The display name and icon are fixed rather than taken from the
                            // request.
                            WWShare.shareMiniApp(fragment.activity
                                    ?: throw NullPointerException(), "示例应用", //名称
                                    shareMiniAppRec?.path ?: "",  //路径
                                    shareMiniAppRec?.userNameOfWechatWork ?: "",  //企微ID
                                    shareMiniAppRec?.title,
                                    shareMiniAppRec?.description,
                                    shareMiniAppRec?.picturePath,
                                    R.drawable.ic_launcher)
                        } catch (e: Exception) {
                            Log.d(javaClass.simpleName, "onShareWechatMiniApp=$data" + " ->报错" + e.message)
                        }
                    }
                }
            }
        })
        val showMenu = shareMiniAppRec?.showMenu
        if (showMenu != null) {
            // Menu values other than the two known ones are skipped.
            for (menu in showMenu) {
                if (menu == ShareMiniAppRec.MENU_WECHAT) {
                    shareDialog.showWX()
                } else if (menu == ShareMiniAppRec.MENU_WECHAT_WORK) {
                    shareDialog.showWW()
                }
            }
        }
        shareDialog.show()
    }
}
