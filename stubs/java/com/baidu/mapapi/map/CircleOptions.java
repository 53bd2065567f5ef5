// Stand-in for the Baidu map SDK's circle options (host SDK not available here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {
    private LatLng center;
    private int radius, fillColor = 0xFF000000;
    private Stroke stroke;

    public CircleOptions center(LatLng center) { this.center = center; return this; }

    public CircleOptions radius(int radius) { this.radius = radius; return this; }

    public CircleOptions fillColor(int color) { this.fillColor = color; return this; }

    public CircleOptions stroke(Stroke stroke) { this.stroke = stroke; return this; }

    @Override Overlay createOverlay() {
        if (center == null) throw new IllegalArgumentException("circle center can not be null");
        Circle c = new Circle();
        c.center = center;
        c.radius = radius;
        c.fillColor = fillColor;
        c.stroke = stroke;
        return c;
    }
}
