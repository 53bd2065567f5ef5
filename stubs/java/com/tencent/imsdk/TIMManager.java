// Stand-in for the Tencent IM SDK (imsdk, legacy TIM* API; the real one loads native code and talks to a cloud
// service, neither available here): the sign-in and chat service, in memory for this process.
// - login(user, sig): fails with ERR_INVALID_PARAMETERS when either is empty, with ERR_USER_SIG_EXPIRED when the
//   system property stub.im.login is "fail"; otherwise the user is signed in. Callbacks come on the main looper.
// - Conversations and their messages are kept in memory: messages sent by the signed-in user are read; messages
//   from others (deliverIncoming, the stand-in's way to receive one) count as unread until the conversation is read.
// - setOfflinePushToken(token) keeps the device's push token (read back with getOfflinePushToken) and succeeds.
// - forceOffline() signs the user out and calls the user status listener's onForceOffline, as a kick would;
//   userSigExpired() signs the user out and calls onUserSigExpired, as the service does when the signature runs out.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_USER_SIG_EXPIRED = 70001;

    static final Object LOCK = new Object();
    private static final TIMManager INSTANCE = new TIMManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();
    private TIMUserConfig userConfig = new TIMUserConfig();
    private TIMSdkConfig sdkConfig;
    private String loginUser;
    private boolean background;
    private String offlinePushToken;

    public static TIMManager getInstance() { return INSTANCE; }

    static void post(Runnable r) { MAIN.post(r); }

    public boolean init(Context context, TIMSdkConfig config) {
        sdkConfig = config;
        return true;
    }

    public TIMSdkConfig getSdkConfig() { return sdkConfig; }

    public void login(String user, String sig, TIMCallBack callBack) {
        final int code;
        if (user == null || user.isEmpty() || sig == null || sig.isEmpty()) code = ERR_INVALID_PARAMETERS;
        else if ("fail".equals(System.getProperty("stub.im.login"))) code = ERR_USER_SIG_EXPIRED;
        else code = 0;
        if (code == 0) {
            synchronized (LOCK) { loginUser = user; }
        }
        post(() -> {
            if (callBack == null) return;
            if (code == 0) callBack.onSuccess();
            else callBack.onError(code, code == ERR_INVALID_PARAMETERS ? "invalid user or sig" : "user sig expired");
        });
    }

    public void logout(TIMCallBack callBack) {
        synchronized (LOCK) { loginUser = null; }
        post(() -> { if (callBack != null) callBack.onSuccess(); });
    }

    /** The signed-in user, or null. */
    public String getLoginUser() { synchronized (LOCK) { return loginUser; } }

    public void setUserConfig(TIMUserConfig config) { userConfig = config == null ? new TIMUserConfig() : config; }

    public TIMUserConfig getUserConfig() { return userConfig; }

    public void doForeground(TIMCallBack callBack) {
        background = false;
        post(() -> { if (callBack != null) callBack.onSuccess(); });
    }

    public void doBackground(TIMBackgroundParam param, TIMCallBack callBack) {
        background = true;
        post(() -> { if (callBack != null) callBack.onSuccess(); });
    }

    public boolean isBackground() { return background; }

    /** Keeps the device's push token, to which messages for an offline user would be pushed. */
    public void setOfflinePushToken(String token, TIMCallBack callBack) {
        synchronized (LOCK) { offlinePushToken = token; }
        post(() -> { if (callBack != null) callBack.onSuccess(); });
    }

    public String getOfflinePushToken() { synchronized (LOCK) { return offlinePushToken; } }

    /** The conversations that have messages, the latest first. */
    public List<TIMConversation> getConversationList() {
        synchronized (LOCK) {
            List<TIMConversation> list = new ArrayList<>();
            for (TIMConversation c : conversations.values()) if (!c.messages.isEmpty()) list.add(c);
            Collections.sort(list, (a, b) -> Long.compare(b.getLastMsg().timestamp(), a.getLastMsg().timestamp()));
            return list;
        }
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        synchronized (LOCK) {
            String key = type + "/" + peer;
            TIMConversation c = conversations.get(key);
            if (c == null) conversations.put(key, c = new TIMConversation(type, peer));
            return c;
        }
    }

    public void addMessageListener(TIMMessageListener listener) { messageListeners.add(listener); }

    public void removeMessageListener(TIMMessageListener listener) { messageListeners.remove(listener); }

    /** Called on the main looper whenever a conversation's messages or unread count change. */
    public void addChangeListener(Runnable listener) { changeListeners.add(listener); }

    public void removeChangeListener(Runnable listener) { changeListeners.remove(listener); }

    /** Sends as the signed-in user: the message is kept in the conversation. Fails when nobody is signed in. */
    public void sendMessage(TIMConversation conversation, TIMMessage message, TIMValueCallBack<TIMMessage> callBack) {
        String me = getLoginUser();
        if (me == null || conversation == null || message == null) {
            post(() -> { if (callBack != null) callBack.onError(ERR_NOT_LOGGED_IN, "not logged in"); });
            return;
        }
        synchronized (LOCK) {
            message.setSender(me, true);
            message.conversation = conversation;
            conversation.messages.add(message);
        }
        changed();
        post(() -> { if (callBack != null) callBack.onSuccess(message); });
    }

    /** A message from someone else arrives in the conversation (type, peer): kept, counted unread, announced. */
    public TIMMessage deliverIncoming(TIMConversationType type, String peer, String sender, String text) {
        TIMConversation conversation = getConversation(type, peer);
        TIMMessage message = new TIMMessage(TIMMessage.Kind.TEXT, text, null);
        synchronized (LOCK) {
            message.setSender(sender, false);
            message.conversation = conversation;
            conversation.messages.add(message);
            conversation.unread++;
        }
        List<TIMMessage> list = Collections.singletonList(message);
        post(() -> {
            for (TIMMessageListener l : messageListeners) l.onNewMessages(list);
        });
        changed();
        return message;
    }

    /** The account signed in elsewhere: signs out and tells the user status listener. */
    public void forceOffline() {
        synchronized (LOCK) { loginUser = null; }
        TIMUserStatusListener l = userConfig.getUserStatusListener();
        post(() -> { if (l != null) l.onForceOffline(); });
    }

    /** The user's signature ran out: signs out and tells the user status listener. */
    public void userSigExpired() {
        synchronized (LOCK) { loginUser = null; }
        TIMUserStatusListener l = userConfig.getUserStatusListener();
        post(() -> { if (l != null) l.onUserSigExpired(); });
    }

    void changed() {
        post(() -> {
            for (Runnable r : changeListeners) r.run();
        });
    }

    /** Forgets the user and every conversation (a fresh service). */
    public void reset() {
        synchronized (LOCK) {
            loginUser = null;
            conversations.clear();
        }
        userConfig = new TIMUserConfig();
    }
}
