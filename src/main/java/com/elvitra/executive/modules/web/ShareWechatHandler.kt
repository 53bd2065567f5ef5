/*
 * Bridge handler that parses a ShareWechatRec and branches on its type. "webpage" opens a share
 * dialog, while "fees" and "charge" open a FeesDialog or a ChargeDialog given rec.data; any other
 * type does nothing. An exception during parsing or setup is swallowed by the empty catch, and the
 * callback is never invoked.
 */
package com.elvitra.executive.modules.web

import android.util.Log
import com.syvara.core.utils.JsonUtils
import com.quavivio.share.ww.WWShare
import com.elvitra.executive.R
import com.elvitra.executive.dialog.ChargeDialog
import com.elvitra.executive.dialog.FeesDialog
import com.elvitra.executive.manager.EventTrackingManager
import com.elvitra.executive.modules.web.requst.ShareWechatRec
import com.elvitra.executive.share.WxShare
import com.fennolia.base.dialog.CommonShareDialog
import com.fennolia.base.jsbridge.BridgeHandler
import com.fennolia.base.jsbridge.CallBackFunction

/**
 * 微信分享
 * onShareWechat
 */
internal class ShareWechatHandler constructor(private val fragment: CommonWebFragment) : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        Log.d(fragment.javaClass.simpleName, "onShareWechat=$data")
        try {
            // A null parse result makes rec.type throw, which the empty catch absorbs.
            val rec = JsonUtils.parseObject(data, ShareWechatRec::class.java)
            if ("webpage" == rec.type) {
                // Unlike ShareMiniAppHandler, no entries are hidden or shown here, so the dialog's
                // own defaults apply.
                val shareDialog = CommonShareDialog(fragment.activity ?: throw NullPointerException())
                shareDialog.setOnShareClickListener(object : CommonShareDialog.ShareButtonClickListener {
                    override fun onShareClick(type: Int) {
                        // Type 2 goes to WWShare and type 1 to WxShare with the flag true; type 4
                        // does nothing, and every other value, 0 included, goes to WxShare with
                        // false.
                        when (type) {
                            2 -> { //企业微信
                                // The tracking event, keyed "id_bill_share" with a scene label, is
                                // posted before the share call, so it is recorded even if the
                                // share then throws.
                                EventTrackingManager.traceEvent("id_bill_share", null, mapOf("scene" to "企业微信"))
                                // A missing data or webpageUrl falls back to "". This runs later inside the
                                // click listener, so the surrounding try does not catch anything thrown here.
                                WWShare.shareUrl(fragment.activity
                                        ?: throw NullPointerException(), "", rec.data?.webpageUrl ?: "", rec.data?.title, rec.data?.description, R.drawable.ic_launcher)
                            }
                            1 -> { //朋友圈
                                EventTrackingManager.traceEvent("id_bill_share", null, mapOf("scene" to "朋友圈"))
                                WxShare(fragment.activity
                                        ?: throw NullPointerException()).shareUrl(rec.data?.title, rec.data?.description, rec.data?.webpageUrl ?: "", "", true)
                            }
                            // Type 4 sends neither a tracking event nor a share.
                            4 -> { //无操作
                            }
                            else -> { //微信好友
                                // As in the other branches, a missing webpageUrl falls back to ""
                                // here.
                                EventTrackingManager.traceEvent("id_bill_share", null, mapOf("scene" to "微信好友"))
                                WxShare(fragment.activity
                                        ?: throw NullPointerException()).shareUrl(rec.data?.title, rec.data?.description, rec.data?.webpageUrl
                                        ?: "", "", false)
                            }
                        }
                    }
                })
                shareDialog.show()
            } else if ("fees" == rec.type) {
                // fragment.activity is passed as is, so a detached fragment gives this dialog a
                // null activity.
                val dialog = FeesDialog(fragment.activity)
                dialog.setData(rec.data)
                dialog.show()
            } else if ("charge" == rec.type) {
                // This gets the same data object as the fees branch; only the dialog class
                // differs.
                val dialog = ChargeDialog(fragment.activity)
                dialog.setData(rec.data)
                dialog.show()
            }
        } catch (e: Exception) {
        }
    }
}
