/*
 * Each invoke builds a new LocationClient on the application context, so callers never share one
 * instance.
 */
package com.elvitra.executive.modules.web

import com.baidu.location.LocationClient
import com.elvitra.executive.global.MyApplication

internal object LocationClientFactory : () -> LocationClient {
    override fun invoke(): LocationClient {
        return LocationClient(MyApplication.getContext())
    }
}
