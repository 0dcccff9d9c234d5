/*
 * Android service that owns one GenLocation for its lifetime: onCreate builds it with the service
 * as context and starts locating, and onDestroy stops it, clears it and drops the reference.
 * onBind returns null, so clients can start the service but cannot bind to it.
 */
package com.alnora.gsww.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 定位服务，持有 GenLocation
 */
public class LocalLocationService extends Service {
    /**
     * 与 GenLocation 传给 AmapLocation 的时间间隔（毫秒）和距离（米）一致
     */
    private static final int MIN_TIMER = 3000;
    private static final int MIN_DIST = 10;

    GenLocation genLocation;

    public static int getMinTimer() {
        return MIN_TIMER;
    }

    public static int getMinDist() {
        return MIN_DIST;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        genLocation = new GenLocation(this);
        genLocation.startLocation();
    }

    @Override
    public void onDestroy() {
        if (genLocation != null) {
            genLocation.stopLocation();
            genLocation.clear();
            genLocation = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
