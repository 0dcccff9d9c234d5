package com.alnora.gsww.trace;

import com.alnora.gsww.service.GeoCoordinate;

/**
 * GPS 轨迹点过滤
 */
public class TracePointFilter {
    /**
     * 定位成功次数
     */
    public static int locationSuccessNum = 0;

    private static TracePointFilter instance;

    public static synchronized TracePointFilter getInstance() {
        if (instance == null) {
            instance = new TracePointFilter();
        }
        return instance;
    }

    /**
     * 可接受的最大精度（米）
     */
    public static int getMaxAccuracy() {
        // [location] plain until the location issue
        return 100;
    }

    public void locationPoints(GeoCoordinate coord) {
        // [location] plain until the location issue
    }
}
