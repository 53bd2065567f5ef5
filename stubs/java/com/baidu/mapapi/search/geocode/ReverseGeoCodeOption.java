// Stand-in for the Baidu search SDK's reverse geocoding request (host SDK not available here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    LatLng location;
    int newVersion, radius;

    public ReverseGeoCodeOption location(LatLng location) { this.location = location; return this; }

    public ReverseGeoCodeOption newVersion(int newVersion) { this.newVersion = newVersion; return this; }

    public ReverseGeoCodeOption radius(int radius) { this.radius = radius; return this; }
}
