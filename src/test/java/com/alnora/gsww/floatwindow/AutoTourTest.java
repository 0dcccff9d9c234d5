/*
 * Drives the float-window auto tour under Robolectric. setUp fetches data through
 * DataDownloader.downloadData(1, 0, …) and resets the static tip, location and playback state. It
 * then opens the guide map activity, starts FloatWindowService and marks the captured TextToSpeech
 * as initialised. Tests feed AMap fixes through a real AmapLocation, then either broadcast the
 * package-name intent so the service checks the fix, or call checkSceneTipList directly. Every
 * assertion reads the utterances recorded by the TextToSpeech shadow.
 */
package com.alnora.gsww.floatwindow;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.speech.tts.TextToSpeech;

import com.alnora.gsww.MyApp;
import com.alnora.gsww.NewGuidMapActivity_SdkMapNew;
import com.alnora.gsww.TestServer;
import com.alnora.gsww.data.SceneTipObject;
import com.alnora.gsww.happytour.utils.DefinitionAdv;
import com.alnora.gsww.service.AmapLocation;
import com.alnora.gsww.service.GenLocation;
import com.alnora.gsww.service.GlobalParam;
import com.alnora.gsww.total.datadownloader.DataDownloader;
import com.alnora.gsww.total.datadownloader.OnDataDownloadReturn;
import com.amap.api.location.AMapLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoTourTest {
    private static final String BEIJING_TIP = "欢迎使用北京导游系统，您目前不在北京，自动导游会在您到达后开启";
    private ActivityController<NewGuidMapActivity_SdkMapNew> guide;
    private ServiceController<FloatWindowService> service;
    private AmapLocation amapLocation;
    private TextToSpeech tts;

    @Before
    public void setUp() throws Exception {
        // With this executor an AsyncTask runs at once on the thread that executes it, so queued
        // work does not wait on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestServer.start();
        // A one-element array lets the anonymous callback set a flag that the waitUntil condition
        // below reads; on failure the flag stays false.
        final boolean[] done = {false};
        DataDownloader.getInstance().downloadData(1, 0, new OnDataDownloadReturn() {
            @Override
            public void OnDataDownloadSuccess() {
                done[0] = true;
            }

            @Override
            public void OnDataDownloadFailed(int status) {
            }
        });
        TestServer.waitUntil(() -> done[0]);
        // These statics outlive one test, so they are reset before the activity and service start.
        // The state left is: no scene tips, no cached fix, auto-play distance unread (-1), next
        // fix treated as the first, no call in progress and play lock state 0.
        FloatWindowService.sceneTipList.clear();
        FloatWindowService.clearLocationData();
        FloatWindowService.maxAutoPlayDist = -1;
        GenLocation.isFirstLocation = true;
        GlobalParam.getInstance().setChina(false); // fixes are taken as they are handed in
        GlobalParam.isCallPhoneStatus = false;
        GlobalParam.playLock.setState(0);
        MyApp app = MyApp.getInstance();
        // ShadowSensorManager's getDefaultSensor returns only sensors added this way, and the
        // shake test looks the accelerometer up through it.
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        guide = Robolectric.buildActivity(NewGuidMapActivity_SdkMapNew.class,
                new Intent(app, NewGuidMapActivity_SdkMapNew.class).putExtra("type", 0).putExtra("id", 1)).setup();
        service = Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Hands SUCCESS to the listener the app registered, as an engine would after start-up;
        // spoken() reads this same instance.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        amapLocation = new AmapLocation(app, 3000, 10, true);
    }

    @After
    public void tearDown() {
        service.destroy();
        guide.destroy();
    }

    private ShadowSensorManager sensors() {
        return shadowOf((SensorManager) MyApp.getInstance().getSystemService(SensorManager.class));
    }

    /**
     * Gives AmapLocation a GPS fix with error code 0 without sending the broadcast that makes the
     * service check it.
     */
    private void locate(double lat, double lng, float accuracy) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setErrorCode(0);
        amapLocation.onLocationChanged(location);
        FloatWindowService.lastTimerAction = 0;
    }

    /** A fix, then the broadcast that has FloatWindowService check it. */
    private void fix(double lat, double lng, float accuracy) {
        locate(lat, lng, accuracy);
        // The action is the package name, the same intent AmapLocationTest counts per accepted
        // fix; idling the main looper delivers it and runs what the receiver posts.
        MyApp.getInstance().sendBroadcast(new Intent(MyApp.getInstance().getPackageName()));
        ShadowLooper.idleMainLooper();
    }

    private List<String> spoken() {
        return shadowOf(tts).getSpokenTextList();
    }

    @Test
    public void aFixOutsideTheCitySpeaksTheBorderTipOnceUntilInsideAgain() {
        android.view.ViewGroup content = (android.view.ViewGroup) guide.get().findViewById(android.R.id.content);
        assertEquals("北京", ((android.widget.TextView) content.getChildAt(0)).getText().toString());
        fix(40.5, 116.4, 10);
        assertEquals(Arrays.asList(BEIJING_TIP), spoken());
        fix(40.6, 116.4, 10);
        assertEquals(1, spoken().size());
        fix(39.9042, 116.4074, 10);
        fix(40.5, 116.4, 10);
        assertEquals(Arrays.asList(BEIJING_TIP, BEIJING_TIP), spoken());
    }

    @Test
    public void aFixBesideASpotSpeaksItsBriefOnce() {
        fix(39.9155, 116.397, 10);
        assertEquals(1, spoken().size());
        assertTrue(spoken().get(0).startsWith("太和殿俗称金銮殿"));
        fix(39.9155, 116.397, 10);
        assertEquals(1, spoken().size());
        fix(39.919, 116.402, 10); // 九龙壁, in the sub-scene 珍宝馆
        assertTrue(spoken().get(1).startsWith("宁寿宫前的九龙壁"));
    }

    @Test
    public void nothingIsSpokenWithBadAccuracyAutoPlayOffOrWhileSpeaking() {
        fix(39.9155, 116.397, 60);
        GlobalParam.setAppAutoPlay(false);
        fix(39.9155, 116.397, 10);
        GlobalParam.setAppAutoPlay(true);
        assertTrue(spoken().isEmpty());
        MyApp.getInstance().getTtsServcie().speak("正在播报");
        fix(39.9155, 116.397, 10);
        assertEquals(Arrays.asList("正在播报"), spoken());
        fix(39.9155, 116.397, 10);
        assertEquals(2, spoken().size());
    }

    @Test
    public void getAutoPlayDistReadsTheApFolder() {
        assertEquals(60, FloatWindowService.getAutoPlayDist());
        FloatWindowService.maxAutoPlayDist = -1;
        new File(DefinitionAdv.getFootfolder(), "ap_45").mkdirs();
        assertEquals(45, FloatWindowService.getAutoPlayDist());
    }

    @Test
    public void checkSceneTipListAddsATipOnEnteringASceneAndDropsItOnLeaving() {
        locate(39.9254, 116.389, 10); // 北海公园
        SceneTipObject tip = service.get().checkSceneTipList();
        assertEquals(24, tip.getId());
        assertEquals(100, tip.getPlayStatus());
        locate(40.5, 116.4, 10);
        assertNull(service.get().checkSceneTipList());
        assertTrue(FloatWindowService.sceneTipList.isEmpty());
    }

    @Test
    public void theServiceTimerRegistersOneShakeListenerAndAShakeRunsTheCheck() throws Exception {
        TestServer.waitUntil(() -> sensors().getListeners().size() == 1);
        MyApp.getInstance().startShakeListener();
        assertEquals(1, sensors().getListeners().size());
        locate(40.5, 116.4, 10);
        Sensor accelerometer = ((SensorManager) MyApp.getInstance().getSystemService(SensorManager.class))
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{25, 0, 9.8f}).build());
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(BEIJING_TIP), spoken());
    }
}
