// Stand-in for the Baidu location SDK's fix (host SDK not available here); filled by StandInPosition.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    /**
     * Only StandInPosition in this package fills these fields; this stub has no setters, unlike
     * the SDK's BDLocation.
     */
    double latitude, longitude;
    float radius, direction = -1;
    int locType;
    String city, addrStr, locationDescribe;

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public float getRadius() { return radius; }

    public float getDirection() { return direction; }

    public int getLocType() { return locType; }

    public String getCity() { return city; }

    public String getAddrStr() { return addrStr; }

    public String getLocationDescribe() { return locationDescribe; }
}
