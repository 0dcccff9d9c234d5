/*
 * Process-wide singleton, created on the first getInstance call. It counts successful fixes in a
 * static counter and sends a broadcast after each one; getMaxAccuracy returns the fixed value 100.
 */
package com.alnora.gsww.trace;

import android.content.Intent;

import com.alnora.gsww.MyApp;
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
        return 100;
    }

    /**
     * 记一次定位成功，并发出以包名为 action 的广播，让自动导游检查新位置
     */
    public void locationPoints(GeoCoordinate coord) {
        // The counter is static, so it counts across all callers for the life of the process.
        locationSuccessNum++;
        MyApp app = MyApp.getInstance();
        app.sendBroadcast(new Intent(app.getPackageName()));
    }
}
