// Stand-in for the Baidu map SDK's polygon options (host SDK not available here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions extends OverlayOptions {
    private List<LatLng> points;
    private int fillColor = 0xFF000000;
    private Stroke stroke;

    public PolygonOptions points(List<LatLng> points) { this.points = points; return this; }

    public PolygonOptions fillColor(int color) { this.fillColor = color; return this; }

    public PolygonOptions stroke(Stroke stroke) { this.stroke = stroke; return this; }

    @Override Overlay createOverlay() {
        if (points == null || points.size() < 3) throw new IllegalArgumentException("points count can not less than three");
        Polygon p = new Polygon();
        p.points = new ArrayList<>(points);
        p.fillColor = fillColor;
        p.stroke = stroke;
        return p;
    }
}
