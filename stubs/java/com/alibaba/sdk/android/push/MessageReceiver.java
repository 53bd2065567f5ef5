// Stand-in for the Aliyun push SDK's receiver base (host service not available here). The push channel is a plain
// broadcast: an intent with action MessageReceiver.ACTION_* and the extras named below reaches the matching
// callback (e.g. action ACTION_NOTIFICATION with "title", "summary" and a HashMap<String,String> "extraMap").
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.io.Serializable;
import java.util.Map;

/**
 * Turns a broadcast into one callback: onReceive reads the title, summary and extraMap extras,
 * switches on the intent's action and calls the matching empty hook for a subclass to override,
 * while a null action or one that is not among the six ACTION constants is dropped. The two
 * notification hooks get extraMap as a map only when that extra is a Map, and null otherwise.
 */
public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION = "com.alibaba.sdk.android.push.stub.NOTIFICATION";
    public static final String ACTION_NOTIFICATION_IN_APP = "com.alibaba.sdk.android.push.stub.NOTIFICATION_IN_APP";
    public static final String ACTION_MESSAGE = "com.alibaba.sdk.android.push.stub.MESSAGE";
    public static final String ACTION_OPENED = "com.alibaba.sdk.android.push.stub.NOTIFICATION_OPENED";
    public static final String ACTION_CLICKED_NO_ACTION = "com.alibaba.sdk.android.push.stub.NOTIFICATION_CLICKED_NO_ACTION";
    public static final String ACTION_REMOVED = "com.alibaba.sdk.android.push.stub.NOTIFICATION_REMOVED";
    /** Extras: title, summary, extraMap (HashMap for notifications, String for opened/clicked), messageId, content,
     *  openType, openActivity, openUrl. */
    public static final String EXTRA_TITLE = "title", EXTRA_SUMMARY = "summary", EXTRA_EXTRA_MAP = "extraMap",
            EXTRA_MESSAGE_ID = "messageId", EXTRA_CONTENT = "content", EXTRA_OPEN_TYPE = "openType",
            EXTRA_OPEN_ACTIVITY = "openActivity", EXTRA_OPEN_URL = "openUrl";

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        String title = intent.getStringExtra(EXTRA_TITLE), summary = intent.getStringExtra(EXTRA_SUMMARY);
        Serializable map = intent.getSerializableExtra(EXTRA_EXTRA_MAP);
        switch (action) {
            case ACTION_NOTIFICATION:
                onNotification(context, title, summary, map instanceof Map ? (Map<String, String>) map : null);
                break;
            case ACTION_NOTIFICATION_IN_APP:
                onNotificationReceivedInApp(context, title, summary, map instanceof Map ? (Map<String, String>) map : null,
                        intent.getIntExtra(EXTRA_OPEN_TYPE, 0), intent.getStringExtra(EXTRA_OPEN_ACTIVITY),
                        intent.getStringExtra(EXTRA_OPEN_URL));
                break;
            case ACTION_MESSAGE:
                onMessage(context, new CPushMessage(intent.getStringExtra(EXTRA_MESSAGE_ID), title,
                        intent.getStringExtra(EXTRA_CONTENT)));
                break;
            case ACTION_OPENED:
                onNotificationOpened(context, title, summary, intent.getStringExtra(EXTRA_EXTRA_MAP));
                break;
            case ACTION_CLICKED_NO_ACTION:
                onNotificationClickedWithNoAction(context, title, summary, intent.getStringExtra(EXTRA_EXTRA_MAP));
                break;
            case ACTION_REMOVED:
                onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
                break;
            default:
                break;
        }
    }

    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {}

    protected void onMessage(Context context, CPushMessage message) {}

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {}

    protected void onNotificationRemoved(Context context, String messageId) {}

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {}

    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
                                               int openType, String openActivity, String openUrl) {}
}
