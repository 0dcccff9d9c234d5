package com.alnora.gsww.service;

import com.amap.api.location.AMapLocation;

import java.lang.reflect.Field;

/**
 * Fixes built the way the AMap SDK hands them over, and a fresh GlobalParam per test.
 */
final class LocationTestSupport {
    private LocationTestSupport() {
    }

    static AMapLocation fix(String provider, double lat, double lng, float accuracy, int errorCode) {
        AMapLocation location = new AMapLocation(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setErrorCode(errorCode);
        return location;
    }

    static void resetGlobalParam() throws Exception {
        // Clears the private static singleton so the next getInstance builds fresh state; this
        // depends on the field being named "instance".
        Field field = GlobalParam.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
