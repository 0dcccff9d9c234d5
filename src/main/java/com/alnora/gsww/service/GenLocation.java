/*
 * Creates one AmapLocation with interval 3000, minimum distance 10 and GPS flag false, and
 * forwards start, stop and clear to it. startLocation uses AmapLocation's no-argument form, which
 * starts in high-accuracy mode. The static isFirstLocation flag is read and set by
 * AmapLocation.updateView so the inside-China check runs once.
 */
package com.alnora.gsww.service;

import android.content.Context;
import android.util.Log;

/**
 * 定位功能的管理者,用来管理AmapLocation对象
 *
 */
public class GenLocation {
    AmapLocation mLocation;
    public static boolean isFirstLocation = false;

    public GenLocation(Context context) {
        int iMinTimeGap = 3000;
        int iMinDistance = 10;
        boolean bUseGps = false;
        mLocation = new AmapLocation(context, iMinTimeGap, iMinDistance, bUseGps);
        Log.v("mylocation1", "GenLocation called ");
    }

    public void startLocation() {
        Log.v("mylocation1", "GenLocation startLocation called ");
        mLocation.startLocation();
    }

    public void stopLocation() {
        Log.v("mylocation1", "GenLocation stopLocation called ");
        mLocation.stopLocation();
    }

    public void clear() {
        mLocation.clear();
    }
}
