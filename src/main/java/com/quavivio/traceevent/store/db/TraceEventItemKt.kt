/*
 * Table and column names used by the trace-event Room entity annotations.
 */
@file:JvmName("TraceEventItemKt")

package com.quavivio.traceevent.store.db

const val TABLE_NAME = "trace_event"

const val COLUMN_NAME_EVENT_ID = "event_id"

const val COLUMN_NAME_PARAM = "param"

const val COLUMN_NAME_CREATE_TIME = "create_time"
