// Stand-in for the WeWork share SDK's factory (host app not available here): the API reports WeWork as not
// installed and refuses every send.
package com.tencent.wework.api;

import android.content.Context;

import com.tencent.wework.api.model.BaseMessage;

public final class WWAPIFactory {
    private WWAPIFactory() {}

    public static IWWAPI createWWAPI(Context context) {
        return new IWWAPI() {
            @Override public boolean registerApp(String schema) { return true; }

            @Override public boolean isWWAppInstalled() { return false; }

            @Override public boolean sendMessage(BaseMessage message) { return false; }

            @Override public boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler) { return false; }
        };
    }
}
