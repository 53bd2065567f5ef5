// Stand-in for the Baidu map SDK's camera change (host SDK not available here): applied by BaiduMap to its status.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    interface Change { MapStatus apply(MapStatus current, int width, int height); }

    final Change change;

    MapStatusUpdate(Change change) { this.change = change; }
}
