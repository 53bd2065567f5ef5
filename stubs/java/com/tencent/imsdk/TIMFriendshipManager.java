// Stand-in for the Tencent IM SDK (imsdk, legacy TIM* API; the real one loads native code and talks to a cloud
// service, neither available here): profiles kept in memory (a user's nick and face come from
// modifySelfProfile keys Tag_Profile_IM_Nick / Tag_Profile_IM_Image; others have their id as nick).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    public static final String TIM_PROFILE_TYPE_KEY_NICK = "Tag_Profile_IM_Nick";
    public static final String TIM_PROFILE_TYPE_KEY_FACEURL = "Tag_Profile_IM_Image";

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();
    private final Map<String, Map<String, Object>> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() { return INSTANCE; }

    public void modifySelfProfile(HashMap<String, Object> values, TIMCallBack callBack) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me == null) {
            TIMManager.post(() -> callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        synchronized (profiles) {
            Map<String, Object> p = profiles.get(me);
            if (p == null) profiles.put(me, p = new HashMap<>());
            if (values != null) p.putAll(values);
        }
        TIMManager.post(callBack::onSuccess);
    }

    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> callBack) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me == null) {
            TIMManager.post(() -> callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        TIMUserProfile profile = profile(me);
        TIMManager.post(() -> callBack.onSuccess(profile));
    }

    /**
     * forceUpdate is ignored in this stub, and every profile is built from memory; in the SDK,
     * forceUpdate chooses between the local cache and a fetch from the server.
     */
    public void getUsersProfile(List<String> ids, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> callBack) {
        List<TIMUserProfile> list = new ArrayList<>();
        if (ids != null) for (String id : ids) list.add(profile(id));
        TIMManager.post(() -> callBack.onSuccess(list));
    }

    TIMUserProfile profile(String id) {
        synchronized (profiles) {
            Map<String, Object> p = profiles.get(id);
            Object nick = p == null ? null : p.get(TIM_PROFILE_TYPE_KEY_NICK);
            Object face = p == null ? null : p.get(TIM_PROFILE_TYPE_KEY_FACEURL);
            return new TIMUserProfile(id, nick == null || nick.toString().isEmpty() ? id : nick.toString(),
                    face == null ? null : face.toString());
        }
    }
}
