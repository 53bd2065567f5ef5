// Stand-in for the Baidu geofence SDK's client (host SDK not available here). Fences are kept in memory; while any
// exist, the client checks the stand-in device position (com.baidu.location.StandInPosition, system properties
// stub.location.*) every second on the main looper and, for each fence, broadcasts the action given to
// createPendingIntent with extras "3" = 15 on entering (also when the first check finds the device inside) and
// "3" = 16 on leaving, plus "customId". Creation answers the listener with code 7 (created) or 8 (bad fence).
package com.baidu.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.baidu.geofence.model.DPoint;
import com.baidu.location.StandInPosition;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeoFenceClient {
    public static final int GEOFENCE_CREATED = 7;
    public static final int GEOFENCE_FAILED = 8;
    static final long CHECK_INTERVAL_MS = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<GeoFence> fences = new ArrayList<>();
    private final Map<GeoFence, Boolean> inside = new HashMap<>();
    private GeoFenceListener listener;
    private String action;
    private boolean highAccuracy;
    private int activateAction;

    private final Runnable check = new Runnable() {
        @Override public void run() {
            LatLng here = new LatLng(StandInPosition.latitude(), StandInPosition.longitude());
            for (GeoFence fence : new ArrayList<>(fences)) {
                boolean in = contains(fence, here);
                Boolean was = inside.put(fence, in);
                if (was == null ? in : was != in) broadcast(fence, in ? GeoFence.STATUS_IN : GeoFence.STATUS_OUT);
            }
            if (!fences.isEmpty()) handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    public GeoFenceClient(Context context) { this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context; }

    public void isHighAccuracyLoc(boolean high) { highAccuracy = high; }

    /**
     * Kept but ignored, because each check broadcasts both entering (15) and leaving (16); the SDK
     * sends only the kinds set here and can also report staying.
     */
    public void setActivateAction(int action) { activateAction = action; }

    public void setGeoFenceListener(GeoFenceListener listener) { this.listener = listener; }

    public PendingIntent createPendingIntent(String action) {
        this.action = action;
        return PendingIntent.getBroadcast(context, 0, new Intent(action), PendingIntent.FLAG_IMMUTABLE);
    }

    /** A circular fence (radius in metres). */
    public void addGeoFence(DPoint center, String coordType, float radius, String customId) {
        if (center == null || radius <= 0) {
            created(null, customId);
            return;
        }
        created(new GeoFence(customId, center, radius, null), customId);
    }

    /** A polygon fence (three points or more). */
    public void addGeoFence(List<DPoint> points, String coordType, String customId) {
        if (points == null || points.size() < 3) {
            created(null, customId);
            return;
        }
        created(new GeoFence(customId, null, 0f, Collections.unmodifiableList(new ArrayList<>(points))), customId);
    }

    public void removeGeoFence() {
        fences.clear();
        inside.clear();
        handler.removeCallbacks(check);
    }

    private void created(GeoFence fence, String customId) {
        if (fence != null) {
            fences.add(fence);
            handler.removeCallbacks(check);
            handler.post(check);
        }
        GeoFenceListener l = listener;
        if (l != null) {
            List<GeoFence> list = fence == null ? new ArrayList<>() : new ArrayList<>(fences);
            l.onGeoFenceCreateFinished(list, fence == null ? GEOFENCE_FAILED : GEOFENCE_CREATED, customId);
        }
    }

    static boolean contains(GeoFence fence, LatLng p) {
        if (fence.getPoints() != null) {
            List<LatLng> polygon = new ArrayList<>();
            for (DPoint d : fence.getPoints()) polygon.add(new LatLng(d.getLatitude(), d.getLongitude()));
            return SpatialRelationUtil.isPolygonContainsPoint(polygon, p);
        }
        DPoint c = fence.getCenter();
        return DistanceUtil.getDistance(new LatLng(c.getLatitude(), c.getLongitude()), p) <= fence.getRadius();
    }

    private void broadcast(GeoFence fence, int status) {
        if (action == null) return;
        Intent intent = new Intent(action);
        intent.putExtra(GeoFence.BUNDLE_KEY_FENCESTATUS, status);
        intent.putExtra(GeoFence.BUNDLE_KEY_CUSTOMID, fence.getCustomId());
        context.sendBroadcast(intent);
    }
}
