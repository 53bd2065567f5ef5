// Stand-in for the Baidu map SDK's overlay base (host SDK not available here): a thing placed on a BaiduMap.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {
    BaiduMap map;
    boolean visible = true;
    Bundle extraInfo;

    Overlay() {}

    public void remove() {
        if (map != null) map.removeOverlay(this);
        map = null;
    }

    /** Whether the overlay is still on a map. */
    public boolean isRemoved() { return map == null; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public Bundle getExtraInfo() { return extraInfo; }

    public void setExtraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; }
}
