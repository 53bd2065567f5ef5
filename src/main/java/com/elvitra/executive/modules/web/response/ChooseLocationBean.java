/*
 * Plain mutable holder of the chosen position; the coordinates are primitive doubles, so an unset
 * one reads 0.0 rather than null.
 */
package com.elvitra.executive.modules.web.response;

/**
 * The position handed back to the page: its address text and coordinates.
 */
public class ChooseLocationBean {
    private String text;
    private double latitude;
    private double longitude;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
