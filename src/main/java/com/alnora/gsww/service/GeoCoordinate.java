/*
 * Serializable holder for one position fix: latitude and longitude in degrees, a time value, an
 * accuracy and whether the fix came from GPS. Rectangle reads the position to test the China
 * region, and GlobalParam.addLastCoord copies all but the GPS flag into its last-fix fields.
 */
package com.alnora.gsww.service;

import java.io.Serializable;

/**
 * 坐标：纬度、经度、时间、精度，以及是否来自 GPS
 */
public class GeoCoordinate implements Serializable {
    private double latitude;
    private double longitude;
    private long timer;
    private int accuracy;
    private boolean gps = false;

    public GeoCoordinate() {
    }

    /**
     * Sets only the position; time and accuracy stay 0 and the GPS flag stays false.
     */
    public GeoCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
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

    public long getTimer() {
        return timer;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public boolean isGps() {
        return gps;
    }

    public void setGps(boolean gps) {
        this.gps = gps;
    }
}
