/*
 * Handles push callbacks from the Alibaba push SDK. When a notification arrives, it signals
 * listeners through RxBus and EventBus and stores the title and summary as a PushMessage row on an
 * IO thread. If the extras carry a recent amount, it may also speak that amount and post a refresh
 * event. Passthrough messages are shown as a local notification whose intent targets MainActivity,
 * and clicks with no configured action launch MainActivity. The other callbacks only log.
 */
package com.elvitra.executive.thirdpush

import android.content.Context
import android.content.Intent
import com.alibaba.sdk.android.push.MessageReceiver
import com.alibaba.sdk.android.push.notification.CPushMessage
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.utils.GLog
import com.syvara.core.utils.NotificationUtils
import com.syvara.core.utils.SPUtils
import com.elvitra.executive.R
import com.elvitra.executive.event.OnTemporaryEvent
import com.elvitra.executive.event.RefreshUndoCountEvent
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.modules.me.database.PushMessageDatabase
import com.elvitra.executive.modules.me.entity.PushMessage
import com.yzy.voice.VoicePlay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class AliMessageReceiver : MessageReceiver() {

    companion object {
        //日志TAG
        private var REC_TAG = "receiver"

        /**
         * Exposes the log tag; the receiver's own log calls pass the literal "AliMessageReceiver"
         * instead.
         */
        fun getREC_TAG(): String {
            return REC_TAG
        }

    }

    /**
     * 通知接收监听
     */
    @Override
    override fun onNotification(context: Context?, title: String?, summary: String?, extraMap: Map<String, String>?) {
        GLog.e("AliMessageReceiver", "Receive notification, title: $title, summary: $summary, extraMap: $extraMap")
        // Both events are posted first, on the calling thread, whatever the extras contain.
        RxBus.getDefault().post(Event("", 3))
        //刷新待办任务数量
        EventBus.getDefault().post(RefreshUndoCountEvent())

        //保存推送消息到本地数据库
        Observable.create<Any> {
            // The row is built inside the Observable so the database insert runs on
            // Schedulers.io() rather than the callback thread; completion is observed on the main
            // thread but nothing is done with it.
            val message = PushMessage()
            message.title = title
            message.content = summary
            message.pushTime = System.currentTimeMillis()
            // Tags the row with the user_key value read from SPUtils.
            val userKey = SPUtils.getInstance().getString("user_key", "")
            message.userKey = userKey
            PushMessageDatabase.db.pushMessageDao().insertAll(message)
            it.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()

        //判断推送是否携带了金额
        extraMap?.let {
            // Extras are parsed leniently: a missing or non-numeric money or timeStamp gives null,
            // which skips the whole amount branch.
            val money = extraMap["money"]?.toDoubleOrNull()
            val time = extraMap["timeStamp"]?.toLongOrNull()
            // Defaults to 0 when absent or unparsable, so voice playback needs an explicit value
            // of 1.
            var isRadio = extraMap["isRadio"]?.toIntOrNull() ?: 0
            try {
                // The timestamp is compared in milliseconds with the current time: one 30000 ms
                // old passes the 60000 ms window, and one 90000 ms old is ignored. A timestamp
                // later than now gives a negative difference and also passes. OnTemporaryEvent is
                // posted whenever this check passes, whether or not the amount is spoken.
                if (money != null && time != null && (System.currentTimeMillis() - time) <= (60 * 1000)) {
                    if (isRadio == 1) {
                        // Whole amounts are spoken without a decimal part: 25.0 becomes "25",
                        // while 25.5 is passed as "25.5".
                        if (money.toInt().toDouble() == money) {
                            VoicePlay.with(context).play("${money.toInt()}")
                        } else {
                            VoicePlay.with(context).play("${money}")
                        }
                    }
                    //刷新数据
                    EventBus.getDefault().post(OnTemporaryEvent())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 消息接收监听
     */
    @Override
    override fun onMessage(context: Context?, cPushMessage: CPushMessage?) {
        GLog.e("AliMessageReceiver", "onMessage, messageId: " + cPushMessage?.messageId + ", title: "
                + cPushMessage?.title + ", content:" + cPushMessage?.content)
        //自定义消息通知中心
        val notify = NotificationUtils(context, R.drawable.ic_launcher, cPushMessage?.title, cPushMessage?.content)
        // How this intent is wrapped and shown is left to NotificationUtils.
        val intent = Intent(context, MainActivity::class.java)
        notify.notify(intent)
    }

    /**
     * 通知被打开监听
     */
    @Override
    override fun onNotificationOpened(context: Context?, title: String?, summary: String?, extraMap: String?) {
        GLog.e("AliMessageReceiver", "onNotificationOpened, title: $title, summary: $summary, extraMap:$extraMap")
    }

    /**
     * 通知被移除监听
     */
    @Override
    override fun onNotificationRemoved(context: Context?, messageId: String?) {
        GLog.e("AliMessageReceiver", "onNotificationRemoved")
    }

    /**
     * 通知被点击监听
     */
    @Override
    override fun onNotificationClickedWithNoAction(context: Context?, title: String?, summary: String?, extraMap: String?) {
        GLog.e("AliMessageReceiver", "onNotificationClickedWithNoAction, title: $title, summary: $summary, extraMap:$extraMap")

        //拉起应用主页面
        val intent = Intent(context, MainActivity::class.java)
        // Starting an activity from a receiver context rather than an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; a null context skips the launch.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context?.startActivity(intent)
    }

    /**
     * 应用处于前台时通知到达监听
     */
    @Override
    override fun onNotificationReceivedInApp(context: Context?, title: String?, summary: String?, extraMap: Map<String, String>?, openType: Int,
                                             openActivity: String?, openUrl: String?) {
        GLog.e("AliMessageReceiver", "onNotificationReceivedInApp, title: $title, summary: $summary, extraMap:$extraMap" +
                ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl)

    }

    private val notifyId = 101
}
