// Stand-in for the Baidu location SDK's request options (host SDK not available here). Only the interval
// (scanSpan, once/auto-notify) changes what the stand-in client does; the rest is kept.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    public boolean openGps;
    public String coorType = "gcj02";
    /** ms between fixes; 0 means a single fix, and the stand-in repeats at least 1000 ms apart. */
    public int scanSpan;
    boolean onceLocation, autoNotify, needAddress, needNewVersionRgc, needLocationDescribe, needAltitude, needPoiList;
    boolean locationNotify, ignoreKillProcess, ignoreCacheException, enableSimulateGps;
    int wifiCacheTimeOut;
    LocationMode locationMode = LocationMode.Hight_Accuracy;

    public boolean isOpenGps() { return openGps; }

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }

    public void setCoorType(String coorType) { this.coorType = coorType; }

    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }

    public boolean isOnceLocation() { return onceLocation; }

    public void setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; }

    public void setOpenAutoNotifyMode() { autoNotify = true; }

    public void setIsNeedAddress(boolean need) { needAddress = need; }

    public void setNeedNewVersionRgc(boolean need) { needNewVersionRgc = need; }

    public void setIsNeedLocationDescribe(boolean need) { needLocationDescribe = need; }

    public void setIsNeedAltitude(boolean need) { needAltitude = need; }

    public void setIsNeedLocationPoiList(boolean need) { needPoiList = need; }

    public void setLocationMode(LocationMode mode) { locationMode = mode; }

    public void setLocationNotify(boolean notify) { locationNotify = notify; }

    public void setIgnoreKillProcess(boolean ignore) { ignoreKillProcess = ignore; }

    public void SetIgnoreCacheException(boolean ignore) { ignoreCacheException = ignore; }

    public void setWifiCacheTimeOut(int ms) { wifiCacheTimeOut = ms; }

    public void setEnableSimulateGps(boolean enable) { enableSimulateGps = enable; }

    /** ms between fixes, or 0 for a single fix. */
    int interval() {
        if (onceLocation) return 0;
        if (scanSpan > 0) return Math.max(scanSpan, 1000);
        return autoNotify ? 3000 : 0;
    }
}
