/*
 * Contract for analytics tracking: one-shot key-value events, begin/end event pairs and page
 * enter/leave pairs, each taking a Context, with properties defaulting to null.
 */
package com.elvitra.executive.inter

import android.content.Context

interface IEventTracker {
    fun trackCustomKVEvent(ctx: Context, event_id: String, properties:  Map<String, Any>? = null)

    fun trackCustomBeginKVEvent(ctx: Context, event_id: String, properties: Map<String, String>?= null)

    fun trackCustomEndKVEvent(ctx: Context, event_id: String, properties: Map<String, String>? = null)

    fun trackBeginPage(ctx: Context, pageName: String)

    fun trackEndPage(ctx: Context, pageName: String)
}
