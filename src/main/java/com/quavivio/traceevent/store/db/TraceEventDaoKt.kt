/*
 * Holds the page size shared by the trace-event DAO queries.
 */
@file:JvmName("TraceEventDaoKt")

package com.quavivio.traceevent.store.db

const val PAGE_SIZE = 20
