// Stand-in for the Baidu map SDK's circle (host SDK not available here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Circle extends Overlay {
    LatLng center;
    int radius, fillColor;
    Stroke stroke;

    Circle() {}

    public LatLng getCenter() { return center; }

    public int getRadius() { return radius; }

    public int getFillColor() { return fillColor; }

    public Stroke getStroke() { return stroke; }
}
