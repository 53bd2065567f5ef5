// Stand-in for the Baidu geofence SDK's point (host SDK not available here).
package com.baidu.geofence.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DPoint implements Parcelable {
    private double latitude;
    private double longitude;

    public DPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }

    public void setLatitude(double latitude) { this.latitude = latitude; }

    public double getLongitude() { return longitude; }

    public void setLongitude(double longitude) { this.longitude = longitude; }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<DPoint> CREATOR = new Creator<DPoint>() {
        @Override public DPoint createFromParcel(Parcel in) { return new DPoint(in.readDouble(), in.readDouble()); }
        @Override public DPoint[] newArray(int size) { return new DPoint[size]; }
    };
}
