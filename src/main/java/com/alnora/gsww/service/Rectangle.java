package com.alnora.gsww.service;

/**
 * 用矩形区域判断坐标是否在中国境内
 */
public class Rectangle {

    public static boolean IsInsideChina(GeoCoordinate coord) {
        // [location] plain until the location issue
        return !EvilTransform.outOfChina(coord.getLatitude(), coord.getLongitude());
    }
}
