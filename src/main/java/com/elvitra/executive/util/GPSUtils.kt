/*
 * Checks whether location is enabled and opens the system location settings so the user can switch
 * it on.
 */
package com.elvitra.executive.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings

object GPSUtils {
    private var REQUEST_CODE = 1112
    fun getGPS_REQUEST_CODE(): Int {
        return REQUEST_CODE
    }

    /**
     * Returns true when either the GPS or the network provider is enabled, so network-only
     * location counts as on.
     */
    fun isOPen(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return gps || network
    }

    fun openGPS(context: Activity) {
        try {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            // The result returns to the activity's onActivityResult with request code 1112, the
            // value getGPS_REQUEST_CODE returns.
            context.startActivityForResult(intent, REQUEST_CODE)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
