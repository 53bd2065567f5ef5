// Stand-in for the Baidu geofence SDK's fence (host SDK not available here): a circle or a polygon.
package com.baidu.geofence;

import com.baidu.geofence.model.DPoint;

import java.util.List;

public class GeoFence {
    /** Extra key and values of the fence broadcast, as the app reads them ("3": 15 entered, 16 left). */
    public static final String BUNDLE_KEY_FENCESTATUS = "3";
    public static final String BUNDLE_KEY_CUSTOMID = "customId";
    public static final int STATUS_IN = 15;
    public static final int STATUS_OUT = 16;

    private final String customId;
    private final DPoint center;
    private final float radius;
    private final List<DPoint> points;

    GeoFence(String customId, DPoint center, float radius, List<DPoint> points) {
        this.customId = customId;
        this.center = center;
        this.radius = radius;
        this.points = points;
    }

    public String getCustomId() { return customId; }

    public DPoint getCenter() { return center; }

    public float getRadius() { return radius; }

    public List<DPoint> getPoints() { return points; }
}
