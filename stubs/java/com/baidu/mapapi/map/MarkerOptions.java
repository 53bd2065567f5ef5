// Stand-in for the Baidu map SDK's marker options (host SDK not available here).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean flat, draggable, visible = true;
    private String title;
    private Bundle extraInfo;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }

    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }

    public MarkerOptions flat(boolean flat) { this.flat = flat; return this; }

    public MarkerOptions draggable(boolean draggable) { this.draggable = draggable; return this; }

    public MarkerOptions visible(boolean visible) { this.visible = visible; return this; }

    public MarkerOptions title(String title) { this.title = title; return this; }

    public MarkerOptions extraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; return this; }

    @Override Overlay createOverlay() {
        if (position == null) throw new IllegalStateException("marker's position can not be null");
        if (icon == null) throw new IllegalStateException("marker's icon can not be null");
        Marker m = new Marker();
        m.position = position;
        m.icon = icon;
        m.flat = flat;
        m.draggable = draggable;
        m.visible = visible;
        m.title = title;
        m.extraInfo = extraInfo;
        return m;
    }
}
