// Stand-in for the Baidu map SDK's overlay options base (host SDK not available here).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
