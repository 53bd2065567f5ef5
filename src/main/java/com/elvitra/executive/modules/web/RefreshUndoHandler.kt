/*
 * On any bridge call it ignores the payload, never answers the callback, and posts a new
 * RefreshUndoCountEvent to the default EventBus.
 */
package com.elvitra.executive.modules.web

import com.elvitra.executive.event.RefreshUndoCountEvent
import com.fennolia.base.jsbridge.BridgeHandler
import com.fennolia.base.jsbridge.CallBackFunction
import org.greenrobot.eventbus.EventBus

/**
 * 待办刷新
 */
internal object RefreshUndoHandler : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        EventBus.getDefault().post(RefreshUndoCountEvent())
    }
}
