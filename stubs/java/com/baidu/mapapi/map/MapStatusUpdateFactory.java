// Stand-in for the Baidu map SDK's camera change factory (host SDK not available here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;

public final class MapStatusUpdateFactory {
    static final float MIN_ZOOM = 4f, MAX_ZOOM = 21f;

    static float clampZoom(float z) { return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z)); }

    public static MapStatusUpdate zoomBy(float amount) {
        return new MapStatusUpdate((cur, w, h) -> new MapStatus(cur.target, clampZoom(cur.zoom + amount)));
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate((cur, w, h) -> new MapStatus(cur.target, clampZoom(zoom)));
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate((cur, w, h) -> new MapStatus(
                status.hasTarget ? status.target : cur.target,
                status.hasZoom ? clampZoom(status.zoom) : cur.zoom));
    }

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate((cur, w, h) -> new MapStatus(latLng, cur.zoom));
    }

    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new MapStatusUpdate((cur, w, h) -> new MapStatus(latLng, clampZoom(zoom)));
    }

    /** Callers pass Int literals (newLatLngZoom(latLng, 20)). */
    public static MapStatusUpdate newLatLngZoom(LatLng latLng, int zoom) { return newLatLngZoom(latLng, (float) zoom); }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
        return new MapStatusUpdate((cur, w, h) -> fit(bounds, width, height));
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int left, int top, int right, int bottom) {
        return new MapStatusUpdate((cur, w, h) -> fit(bounds, w - left - right, h - top - bottom));
    }

    /** Centre of the box, and the largest zoom whose scale (level 18 ~ 1 m a pixel, halving a level) shows it all. */
    static MapStatus fit(LatLngBounds bounds, int width, int height) {
        double spanX = DistanceUtil.getDistance(new LatLng(bounds.southwest.latitude, bounds.southwest.longitude),
                new LatLng(bounds.southwest.latitude, bounds.northeast.longitude));
        double spanY = DistanceUtil.getDistance(new LatLng(bounds.southwest.latitude, bounds.southwest.longitude),
                new LatLng(bounds.northeast.latitude, bounds.southwest.longitude));
        double metersPerPixel = Math.max(spanX / Math.max(width, 1), spanY / Math.max(height, 1));
        float zoom = metersPerPixel <= 0 ? MAX_ZOOM : (float) Math.floor(18 - Math.log(metersPerPixel) / Math.log(2));
        return new MapStatus(bounds.getCenter(), clampZoom(zoom));
    }
}
