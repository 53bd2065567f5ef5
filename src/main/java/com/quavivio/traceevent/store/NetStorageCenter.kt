/*
 * Uploads each trace event straight to the server instead of storing it, adding fixed source, type
 * and subtype fields to a copy of the parameters.
 */
package com.quavivio.traceevent.store

import com.quavivio.traceevent.net.NetRepository

object NetStorageCenter : IStorageCenter {
    private val netRepository: NetRepository by lazy {
        NetRepository()
    }

    override fun onSave(eventID: String, param: Map<String, Any>) {
        val map = param.toMutableMap()
        map["source"] = "XH"
        map["type"] = "android"
        map["subtype"] = eventID
        netRepository.upload(map, object : NetRepository.ICallback {
            override fun onError() {

            }

            override fun onSuccess() {

            }
        })
    }

    /**
     * Nothing is held locally, so counting and deleting always report zero.
     */
    override fun getCount(eventID: String, maxTime: Long?): Long {
        return 0
    }

    override fun delete(eventID: String, maxTime: Long?): Int {
        return 0
    }
}
