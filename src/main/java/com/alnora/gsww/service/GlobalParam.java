/*
 * Process-wide singleton of shared state: the last accepted location fix, a China flag,
 * network-location info and a few preference-backed settings. addLastCoord writes the last fix and
 * marks it ready, and getSceneAreaStatus tests that fix against the main tour object held by
 * MyApp. The last-map and auto-play settings are static and go straight to a private
 * SharedPreferences file, so they survive restarts while the in-memory fields do not. The static
 * call flag and play lock live on the class, not on the instance.
 */
package com.alnora.gsww.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnora.gsww.MyApp;
import com.alnora.gsww.data.CityObject;
import com.alnora.gsww.data.DataLoad;
import com.alnora.gsww.data.ITourData;
import com.alnora.gsww.data.SceneObject;

/**
 * 全局状态：最近位置、中国标志、网络定位信息、自动导游状态
 */
public class GlobalParam {
    private static final String PREFERENCES = "global_param";
    private static final String KEY_LAST_MAP = "last_map";
    private static final String KEY_AUTO_PLAY = "auto_play";

    /**
     * Created lazily by getInstance; because that static method is synchronized, two threads
     * cannot each create an instance.
     */
    private static GlobalParam instance;

    /**
     * 是否正在通话
     */
    public static boolean isCallPhoneStatus = false;

    /**
     * 自动播报的状态锁
     */
    public static AutoPlayLock playLock = new AutoPlayLock();

    private double lastLat = 0;
    private double lastLng = 0;
    private int lastAccuracy = 0;
    private long lastTimer = 0;
    /**
     * Stays false until the first addLastCoord; until then getSceneAreaStatus returns false
     * without reading the zero coordinates.
     */
    private boolean ready = false;
    private long lastGpsTimer = 0;
    private boolean china = true;
    private AmapWifiInfo amapWifiInfo = new AmapWifiInfo();

    public static synchronized GlobalParam getInstance() {
        if (instance == null) {
            instance = new GlobalParam();
        }
        return instance;
    }

    private static SharedPreferences preferences() {
        return MyApp.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public double getLastLat() {
        return lastLat;
    }

    public double getLastLng() {
        return lastLng;
    }

    public int getLastAccuracy() {
        return lastAccuracy;
    }

    public long getLastTimer() {
        return lastTimer;
    }

    public boolean locationReady() {
        return ready;
    }

    /**
     * 记录最近一次的有效位置
     */
    public static void addLastCoord(GeoCoordinate coord) {
        GlobalParam gp = getInstance();
        // All five fields are written under the instance's lock, so they are updated together with
        // ready.
        synchronized (gp) {
            gp.lastLat = coord.getLatitude();
            gp.lastLng = coord.getLongitude();
            gp.lastAccuracy = coord.getAccuracy();
            gp.lastTimer = coord.getTimer();
            gp.ready = true;
        }
    }

    public long getLastGpsTimer() {
        return lastGpsTimer;
    }

    public void setLastGpsTimer(long lastGpsTimer) {
        this.lastGpsTimer = lastGpsTimer;
    }

    public boolean isChina() {
        return china;
    }

    public void setChina(boolean china) {
        this.china = china;
    }

    public AmapWifiInfo getAmapWifiInfo() {
        return amapWifiInfo;
    }

    public static void setAppLastMap(int map) {
        preferences().edit().putInt(KEY_LAST_MAP, map).apply();
    }

    public static int getAppLastMap() {
        // Returns -1 when no map has been stored yet.
        return preferences().getInt(KEY_LAST_MAP, -1);
    }

    /**
     * 最近位置是否在主导游对象（城市或景区）的范围内；在范围内时边界提示可以再次播报
     */
    public boolean getSceneAreaStatus() {
        ITourData td = MyApp.getInstance().getMainTourData();
        if (td == null || !ready) {
            return false;
        }
        // A scene uses its own inScene test; any other tour object counts as inside when the
        // DataLoad.distance from its center is at most its tour radius.
        boolean inside = td instanceof SceneObject ? ((SceneObject) td).inScene(new GeoCoordinate(lastLat, lastLng))
                : DataLoad.distance(lastLat, lastLng, td.getTourLat(), td.getTourLng()) <= td.getTourRadius();
        if (inside) {
            MyApp.setBorderPlayTts(false);
        }
        return inside;
    }

    public static boolean getAppAutoPlay() {
        // Auto play is on by default until it is turned off.
        return preferences().getBoolean(KEY_AUTO_PLAY, true);
    }

    public static void setAppAutoPlay(boolean autoPlay) {
        preferences().edit().putBoolean(KEY_AUTO_PLAY, autoPlay).apply();
    }

    /**
     * 1：主导游对象为城市或景区，0：没有
     */
    public static int getCurrentAppType() {
        ITourData td = MyApp.getInstance().getMainTourData();
        // A null main tour object fails both instanceof tests and gives 0.
        return (td instanceof CityObject || td instanceof SceneObject) ? 1 : 0;
    }

    /**
     * 主导游对象的类型：0 城市，2 景区，没有时 -1
     */
    public int getAppMainSceneType() {
        ITourData td = MyApp.getInstance().getMainTourData();
        return td == null ? -1 : td.getTourType();
    }
}
