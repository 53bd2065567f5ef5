// Stand-in for the Baidu map SDK initialiser (host SDK not available here): records consent and the coordinate type.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean agreed;
    private static boolean initialized;
    private static CoordType coordType = CoordType.BD09LL;

    public static void setAgreePrivacy(Context context, boolean agree) { agreed = agree; }

    public static void initialize(Context context) {
        if (!agreed) throw new IllegalStateException("SDKInitializer.initialize before setAgreePrivacy(true)");
        initialized = true;
    }

    public static void setCoordType(CoordType type) { coordType = type; }

    public static CoordType getCoordType() { return coordType; }

    public static boolean isInitialized() { return initialized; }
}
