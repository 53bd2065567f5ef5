// Stand-in for the Baidu map SDK's polyline (host SDK not available here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
    List<LatLng> points;
    int width, color;

    Polyline() {}

    public List<LatLng> getPoints() { return points; }

    public int getWidth() { return width; }

    public int getColor() { return color; }
}
