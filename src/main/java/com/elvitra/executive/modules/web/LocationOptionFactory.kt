/*
 * Each invoke returns a new default LocationClientOption and leaves every option setting to the
 * caller.
 */
package com.elvitra.executive.modules.web

import com.baidu.location.LocationClientOption

internal object LocationOptionFactory : () -> LocationClientOption {
    override fun invoke(): LocationClientOption {
        return LocationClientOption()
    }
}
