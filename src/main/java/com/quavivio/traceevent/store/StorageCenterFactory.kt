/*
 * Supplies the trace-event storage backend, which is the network uploader.
 */
package com.quavivio.traceevent.store

object StorageCenterFactory {
    val instance: IStorageCenter
        get() = NetStorageCenter
}
