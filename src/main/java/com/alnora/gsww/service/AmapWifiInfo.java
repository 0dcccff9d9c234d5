/*
 * Holds one network-location result as a serializable value and decides whether the user counts as
 * being in China. isChina trusts the country text of a real result first. Without a real result it
 * uses the last map choice saved through GlobalParam, and then whether the last known coordinate
 * lies inside Rectangle's China area. resetLastMap saves that choice from the current country
 * text.
 */
package com.alnora.gsww.service;

import android.util.Log;

import java.io.Serializable;

public class AmapWifiInfo implements Serializable {
    public static final String Last_Location_Map = "Last_Location_Map";

    /**
     * Codes saved through GlobalParam.setAppLastMap. isChina treats any value other than 1 or 2
     * like -1, meaning no saved choice.
     */
    private static final int Last_AMap = 1;
    private static final int Last_GoogleMap = 2;
    private static final int Last_None_Map = -1;

    private String cityName = "";
    private String cityCode = "";
    private String country = "";
    private double lng = 0;
    private double lat = 0;
    private int accuracy = 0;
    private long lastTimer = 0;
    private String address = "";
    /**
     * Marks whether the fields come from a real fix. isChina uses the country text only when this
     * is true.
     */
    private boolean isLocation = false;

    public boolean isLocation() {
        return isLocation;
    }

    public void setLocation(boolean isLocation) {
        this.isLocation = isLocation;
    }

    public void resetLastMap() {
        // This is a substring match, so any country text containing "中国" selects AMap, and an
        // empty country selects Google.
        if (country.indexOf("中国") != -1) {
            Log.e("zzy", "设置上次默认地图为高德");
            GlobalParam.setAppLastMap(Last_AMap);
        } else {
            Log.e("zzy", "设置上次默认地图为Google");
            GlobalParam.setAppLastMap(Last_GoogleMap);
        }
    }

    public boolean isChina() {
        // The default true is returned when there is no real result, no saved choice and no ready
        // location.
        boolean china = true;

        if (isLocation) {
            if (country.indexOf("中国") == -1) {
                china = false;
            }
        } else {
            int last = GlobalParam.getAppLastMap();
            Log.e("zzy", "上次默认地图:" + last);
            if (last == Last_AMap) {
                china = true;
            } else if (last == Last_GoogleMap) {
                china = false;
            } else {
                if (GlobalParam.getInstance().locationReady()) {
                    GeoCoordinate newCoord = new GeoCoordinate(GlobalParam.getInstance().getLastLat(), GlobalParam.getInstance().getLastLng());
                    china = Rectangle.IsInsideChina(newCoord);
                }
            }
        }

        return china;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getLastTimer() {
        return lastTimer;
    }

    public void setLastTimer(long lastTimer) {
        this.lastTimer = lastTimer;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }
}
