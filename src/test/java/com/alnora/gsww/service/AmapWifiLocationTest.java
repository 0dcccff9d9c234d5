/*
 * Checks that AmapWifiLocation copies network fixes into the AmapWifiInfo of a fresh GlobalParam
 * and sets the China flag from the fix's country. It also checks that getLocationStr formats a
 * success and a failure as text.
 */
package com.alnora.gsww.service;

import android.app.Application;

import com.amap.api.location.AMapLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.alnora.gsww.service.LocationTestSupport.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AmapWifiLocationTest {
    private AmapWifiLocation wifi;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationTestSupport.resetGlobalParam();
        wifi = new AmapWifiLocation(app);
    }

    /**
     * Adds the country, city, city code "010" and an address built from the city name to a plain
     * lbs fix at accuracy 35.
     */
    private static AMapLocation cityFix(String country, String city, double lat, double lng) {
        AMapLocation location = fix("lbs", lat, lng, 35f, 0);
        location.setCountry(country);
        location.setCity(city);
        location.setCityCode("010");
        location.setAddress(city + " 某路1号");
        return location;
    }

    @Test
    public void networkFixFillsWifiInfoAndIsChinaFollowsCountryThenStoredMap() {
        AmapWifiInfo info = GlobalParam.getInstance().getAmapWifiInfo();
        // Error code 4 is dropped before anything is written: the info has no location and no last
        // map is stored (-1).
        wifi.onLocationChanged(fix("lbs", 39.9, 116.4, 35f, 4));
        assertFalse(info.isLocation());
        assertEquals(-1, GlobalParam.getAppLastMap());

        wifi.onLocationChanged(cityFix("中国", "北京市", 39.9087, 116.3975));
        assertTrue(info.isLocation());
        assertEquals("北京市", info.getCityName());
        assertEquals("010", info.getCityCode());
        assertEquals("北京市 某路1号", info.getAddress());
        assertEquals(39.9087, info.getLat(), 0);
        assertEquals(116.3975, info.getLng(), 0);
        assertEquals(35, info.getAccuracy());
        assertTrue(info.getLastTimer() > 0);
        assertTrue(info.isChina());
        // A new AmapWifiInfo with no fix of its own already answers true, because the China result
        // was stored as the last map.
        assertTrue(new AmapWifiInfo().isChina());

        wifi.onLocationChanged(cityFix("法国", "巴黎", 48.8566, 2.3522));
        assertFalse(info.isChina());
        // A later start without a fix answers from the stored last map.
        assertFalse(new AmapWifiInfo().isChina());
    }

    @Test
    public void getLocationStrReadsSuccessAndFailure() {
        String ok = wifi.getLocationStr(cityFix("中国", "北京市", 39.9087, 116.3975));
        assertTrue(ok.startsWith("定位成功"));
        assertTrue(ok.contains("116.3975"));
        assertTrue(ok.contains("北京市 某路1号"));

        // A failed fix at 0/0 with error 12; the failure text must carry both the code and the
        // error info set below.
        AMapLocation failed = fix("lbs", 0, 0, 0f, 12);
        failed.setErrorInfo("缺少定位权限");
        String err = wifi.getLocationStr(failed);
        assertTrue(err.startsWith("定位失败"));
        assertTrue(err.contains("错误码:12"));
        assertTrue(err.contains("缺少定位权限"));
    }
}
