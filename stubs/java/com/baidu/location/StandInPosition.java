// Stand-in device position for the Baidu location, geofence and trace stand-ins (the host's location device is not
// available here). Read afresh on every fix from system properties, so a test or the run command can move the
// device: stub.location.lat / stub.location.lng (BD-09 degrees), stub.location.radius (metres),
// stub.location.type (BDLocation locType), stub.location.city, stub.location.address, stub.location.describe.
package com.baidu.location;

public final class StandInPosition {
    public static final double DEFAULT_LAT = 39.915119, DEFAULT_LNG = 116.403963;

    private StandInPosition() {}

    public static double latitude() { return number("stub.location.lat", DEFAULT_LAT); }

    public static double longitude() { return number("stub.location.lng", DEFAULT_LNG); }

    static float radius() { return (float) number("stub.location.radius", 10); }

    static int locType() { return (int) number("stub.location.type", BDLocation.TypeGpsLocation); }

    static String city() { return System.getProperty("stub.location.city", "北京市"); }

    static String address() { return System.getProperty("stub.location.address", "中国北京市东城区东长安街"); }

    static String describe() { return System.getProperty("stub.location.describe", "在天安门附近"); }

    /** The fix the device reports now. */
    public static BDLocation fix() {
        BDLocation l = new BDLocation();
        l.locType = locType();
        if (l.locType == BDLocation.TypeGpsLocation || l.locType == BDLocation.TypeNetWorkLocation
                || l.locType == BDLocation.TypeCacheLocation || l.locType == BDLocation.TypeOffLineLocation) {
            l.latitude = latitude();
            l.longitude = longitude();
            l.radius = radius();
            l.city = city();
            l.addrStr = address();
            l.locationDescribe = describe();
        } else {
            l.latitude = 4.9E-324;
            l.longitude = 4.9E-324;
        }
        return l;
    }

    private static double number(String key, double fallback) {
        String v = System.getProperty(key);
        if (v == null || v.trim().isEmpty()) return fallback;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
