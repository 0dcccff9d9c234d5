package com.alnora.gsww.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 定位服务，持有 GenLocation
 */
public class LocalLocationService extends Service {

    public static int getMinTimer() {
        // [location] plain until the location issue
        return 3000;
    }

    public static int getMinDist() {
        // [location] plain until the location issue
        return 10;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
