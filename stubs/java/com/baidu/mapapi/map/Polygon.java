// Stand-in for the Baidu map SDK's polygon (host SDK not available here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polygon extends Overlay {
    List<LatLng> points;
    int fillColor;
    Stroke stroke;

    Polygon() {}

    public List<LatLng> getPoints() { return points; }

    public int getFillColor() { return fillColor; }

    public Stroke getStroke() { return stroke; }
}
