/*
 * Implements IEventTracker by forwarding to the Umeng MobclickAgent SDK. Key-value events go out
 * as event objects. Begin and end calls, for custom events and pages alike, map to Umeng page
 * start and end timing, keyed by the given name.
 */
package com.elvitra.executive.impl

import android.content.Context

import com.elvitra.executive.inter.IEventTracker
import com.umeng.analytics.MobclickAgent

import java.util.Properties

class DefaultEventTracker : IEventTracker {
    override fun trackCustomKVEvent(ctx: Context, event_id: String, properties: Map<String, Any>?) {
        val properties2 = Properties()
        if (properties != null) {
            properties2.putAll(properties)
        }
        // The caller's map is sent as given, null included, under event_id.
        MobclickAgent.onEventObject(ctx, event_id, properties)
    }

    override fun trackCustomBeginKVEvent(
        ctx: Context,
        event_id: String,
        properties: Map<String, String>?
    ) {
        val properties2 = Properties()
        if (properties != null) {
            properties2.putAll(properties)
        }
        // Begin and end are paired by name, so the matching end call must pass the same event_id.
        MobclickAgent.onPageStart(event_id)
    }

    override fun trackCustomEndKVEvent(
        ctx: Context,
        event_id: String,
        properties: Map<String, String>?
    ) {
        val properties2 = Properties()
        if (properties != null) {
            properties2.putAll(properties)
        }
        MobclickAgent.onPageEnd(event_id)
    }

    override fun trackBeginPage(ctx: Context, pageName: String) {
        MobclickAgent.onPageStart(pageName)
    }

    override fun trackEndPage(ctx: Context, pageName: String) {
        MobclickAgent.onPageEnd(pageName)
    }
}
