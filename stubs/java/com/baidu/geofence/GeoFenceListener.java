// Stand-in for the Baidu geofence SDK's creation listener (host SDK not available here).
package com.baidu.geofence;

import java.util.List;

public interface GeoFenceListener {
    void onGeoFenceCreateFinished(List<GeoFence> fences, int errorCode, String customId);
}
