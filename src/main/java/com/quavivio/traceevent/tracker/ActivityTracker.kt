/*
 * Reports a page visit each time an activity stops, by registering this singleton for an
 * application's activity lifecycle callbacks. beginTrace must run first: it registers the
 * callbacks and opens the trace database and its DAO, while endTrace removes the callbacks again.
 * onActivityStopped is the only callback with a body; it skips activities whose class carries
 * IgnoreTraceEvent and otherwise sends the activity's class name to HogoTrackingEventManager.
 */
package com.quavivio.traceevent.tracker

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.quavivio.traceevent.HogoTrackingEventManager
import com.quavivio.traceevent.annotation.IgnoreTraceEvent
import com.quavivio.traceevent.store.db.TraceEventDao
import com.quavivio.traceevent.store.db.TraceEventDatabase
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ActivityTracker : Application.ActivityLifecycleCallbacks {

    val newSingleThreadExecutor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    /**
     * Held weakly so the singleton does not keep the Application alive; if it has been cleared, or
     * beginTrace never ran, endTrace does nothing.
     */
    private var weakApplication: WeakReference<Application>? = null

    private var pageViewDatabase: TraceEventDatabase? = null
    private var pageViewDao: TraceEventDao? = null

    const val KEY_PAGE_VIEW = "page_view"

    fun beginTrace(application: Application) {
        weakApplication = WeakReference(application)
        // Unregistering first means repeated beginTrace calls leave a single registration, so each
        // stop is reported only once.
        application.unregisterActivityLifecycleCallbacks(this)
        application.registerActivityLifecycleCallbacks(this)
        pageViewDatabase = TraceEventDatabase.getDB(application)
        pageViewDao = pageViewDatabase?.pageViewDao()
    }

    fun endTrace() {
        weakApplication?.get()?.unregisterActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        if (activity.javaClass.getAnnotation(IgnoreTraceEvent::class.java) != null) {
            return
        }
        // The visit is reported with a fixed duration of 0L.
        HogoTrackingEventManager.pageVisitEvent<Any>(activity.javaClass.name, 0L)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }
}
