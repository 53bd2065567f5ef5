package com.elvitra.executive.factory

import com.elvitra.executive.impl.DefaultEventTracker
import com.elvitra.executive.inter.IEventTracker

/**
 * Hands out the app's one event tracker.
 */
object EventTrackerFactory {

    private val tracker: IEventTracker by lazy { DefaultEventTracker() }

    @JvmStatic
    fun getInstance(): IEventTracker = tracker
}
