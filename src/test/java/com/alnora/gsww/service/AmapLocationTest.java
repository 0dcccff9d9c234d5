/*
 * Checks how AmapLocation treats each kind of AMap fix, starting each test from a fresh
 * GlobalParam, cleared FloatWindowService location data and a zeroed success counter. A fix goes
 * in through onLocationChanged. The results are read back from GlobalParam, FloatWindowService,
 * TracePointFilter, the GPS log file and the broadcasts recorded by the application shadow.
 */
package com.alnora.gsww.service;

import android.app.Application;
import android.content.Intent;

import com.alnora.gsww.floatwindow.FloatWindowService;
import com.alnora.gsww.happytour.utils.DefinitionAdv;
import com.alnora.gsww.trace.TracePointFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static com.alnora.gsww.service.LocationTestSupport.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AmapLocationTest {
    private Application app;
    private AmapLocation listener;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LocationTestSupport.resetGlobalParam();
        GenLocation.isFirstLocation = false;
        FloatWindowService.clearLocationData();
        // A known value instead of -1, which would make getAutoPlayDist read the ap_ folder.
        FloatWindowService.maxAutoPlayDist = 60;
        TracePointFilter.locationSuccessNum = 0;
        listener = new AmapLocation(app, 3000, 10, true);
    }

    /**
     * The shadow keeps every broadcast sent during the test, so only those whose action is the
     * package name are counted, leaving out others such as the LBS-ready action.
     */
    private int packageBroadcasts() {
        int n = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (app.getPackageName().equals(intent.getAction())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void gpsFixInChinaIsConvertedStoredCachedAndBroadcast() throws Exception {
        GlobalParam gp = GlobalParam.getInstance();
        listener.onLocationChanged(fix("gps", 39.9087, 116.3975, 20f, 0));

        assertTrue(gp.isChina());
        // The stored position is the fix after gcj2wgs, so its longitude moves more than 0.001
        // away from the input 116.3975.
        GeoCoordinate wgs = EvilTransform.gcj2wgs(39.9087, 116.3975);
        assertEquals(wgs.getLatitude(), gp.getLastLat(), 1e-9);
        assertEquals(wgs.getLongitude(), gp.getLastLng(), 1e-9);
        assertTrue(Math.abs(gp.getLastLng() - 116.3975) > 0.001);
        assertEquals(20, gp.getLastAccuracy());
        assertTrue(gp.locationReady());
        assertTrue(gp.getLastGpsTimer() > 0);
        assertFalse(FloatWindowService.isBadGps());
        assertEquals(20, FloatWindowService.getBadAccuracy());
        assertEquals(1, TracePointFilter.locationSuccessNum);
        assertEquals(1, packageBroadcasts());
        // The accepted fix is also written to log/LogGps.txt under the foot folder, tagged AMAP
        // GPS.
        File log = new File(DefinitionAdv.getFootfolder() + "log/LogGps.txt");
        assertTrue(new String(java.nio.file.Files.readAllBytes(log.toPath()), "UTF-8").contains("AMAP GPS"));

        // An error code or an empty 0/0 fix changes nothing.
        listener.onLocationChanged(fix("gps", 31.23, 121.47, 5f, 12));
        listener.onLocationChanged(fix("gps", 0, 0, 5f, 0));
        assertEquals(wgs.getLatitude(), gp.getLastLat(), 1e-9);
        assertEquals(20, FloatWindowService.getBadAccuracy());
        assertEquals(1, TracePointFilter.locationSuccessNum);
        assertEquals(1, packageBroadcasts());
    }

    @Test
    public void firstFixOutsideChinaKeepsRawCoordinates() {
        GlobalParam gp = GlobalParam.getInstance();
        listener.onLocationChanged(fix("gps", 48.8566, 2.3522, 15f, 0));
        assertFalse(gp.isChina());
        assertEquals(48.8566, gp.getLastLat(), 0);
        assertEquals(2.3522, gp.getLastLng(), 0);

        // The China flag is taken from the first fix only; later fixes in China stay raw.
        listener.onLocationChanged(fix("gps", 39.9087, 116.3975, 15f, 0));
        assertFalse(gp.isChina());
        assertEquals(116.3975, gp.getLastLng(), 0);
    }

    @Test
    public void inaccurateGpsFixesAreCachedButNotStoredAsLastCoordinate() {
        GlobalParam gp = GlobalParam.getInstance();
        listener.onLocationChanged(fix("gps", 48.8566, 2.3522, 15f, 0));
        // Six fixes at accuracy 150 follow one at 15. The last coordinate and accuracy stay from
        // the first, yet all seven count as successes and each sends a package broadcast, and the
        // bad accuracy becomes 150.
        for (int i = 0; i < 6; i++) {
            listener.onLocationChanged(fix("gps", 48.86 + i * 0.001, 2.35, 150f, 0));
        }
        assertEquals(48.8566, gp.getLastLat(), 0);
        assertEquals(15, gp.getLastAccuracy());
        assertTrue(FloatWindowService.isBadLocation());
        assertEquals(150, FloatWindowService.getBadAccuracy());
        assertEquals(7, TracePointFilter.locationSuccessNum);
        assertEquals(7, packageBroadcasts());
    }

    @Test
    public void networkFixOnlyAnnouncesLbsReady() {
        GlobalParam gp = GlobalParam.getInstance();
        // An lbs fix leaves the location not ready and GPS marked bad. It sends no package
        // broadcast, only the LBS-ready action as the last broadcast.
        listener.onLocationChanged(fix("lbs", 39.9087, 116.3975, 40f, 0));
        assertFalse(gp.locationReady());
        assertTrue(FloatWindowService.isBadGps());
        assertEquals(0, packageBroadcasts());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("location_lbs_ready_action", sent.get(sent.size() - 1).getAction());
    }
}
