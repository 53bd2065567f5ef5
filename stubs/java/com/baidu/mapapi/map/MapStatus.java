// Stand-in for the Baidu map SDK's camera state (host SDK not available here): centre and zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;
    /** Whether the builder set the target / zoom (an unset one keeps the map's current value). */
    final boolean hasTarget, hasZoom;

    MapStatus(LatLng target, float zoom, boolean hasTarget, boolean hasZoom) {
        this.target = target;
        this.zoom = zoom;
        this.hasTarget = hasTarget;
        this.hasZoom = hasZoom;
    }

    MapStatus(LatLng target, float zoom) { this(target, zoom, true, true); }

    @Override public String toString() { return "MapStatus{target=" + target + ", zoom=" + zoom + "}"; }

    public static final class Builder {
        private LatLng target;
        private float zoom;
        private boolean hasTarget, hasZoom;

        public Builder() {}

        public Builder target(LatLng target) { this.target = target; hasTarget = true; return this; }

        public Builder zoom(float zoom) { this.zoom = zoom; hasZoom = true; return this; }

        /** Callers pass Int literals (zoom(19)). */
        public Builder zoom(int zoom) { return zoom((float) zoom); }

        public MapStatus build() { return new MapStatus(target, zoom, hasTarget, hasZoom); }
    }
}
