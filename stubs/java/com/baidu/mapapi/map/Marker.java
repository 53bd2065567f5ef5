// Stand-in for the Baidu map SDK's marker (host SDK not available here): keeps what was set on it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    String title;
    boolean flat, draggable;
    private InfoWindow infoWindow;

    Marker() {}

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) { this.position = position; }

    public BitmapDescriptor getIcon() { return icon; }

    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }

    public String getTitle() { return title; }

    public boolean isFlat() { return flat; }

    public boolean isDraggable() { return draggable; }

    public InfoWindow getInfoWindow() { return infoWindow; }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        if (map != null) map.showInfoWindow(window);
    }

    public void hideInfoWindow() {
        if (map != null && infoWindow != null && map.getShownInfoWindow() == infoWindow) map.hideInfoWindow();
        infoWindow = null;
    }
}
