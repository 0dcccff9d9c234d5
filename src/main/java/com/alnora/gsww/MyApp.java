/*
 * Holds app-wide state and helpers: the application singleton, the main guide object, the list of
 * spots to announce, the logged-in user and favourites, plus file, network and location utilities.
 * onCreate stores the instance and starts network location, and checkCityInfo copies each
 * successful fix into GlobalParam's AmapWifiInfo. The guide activity sets the main tour data,
 * setBorderPlayTts announces its border tip once, and changeTagList with updatePlayList play the
 * next unplayed spot by audio file or TTS. Downloaded packages are kept as one serialized list in
 * the data folder through readObject and writeObject.
 */
package com.alnora.gsww;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.alnora.gsww.data.CityObject;
import com.alnora.gsww.data.CityTipObject;
import com.alnora.gsww.data.ITourData;
import com.alnora.gsww.data.SceneObject;
import com.alnora.gsww.data.SceneTipObject;
import com.alnora.gsww.data.SpotPlace;
import com.alnora.gsww.floatwindow.FloatWindowService;
import com.alnora.gsww.happytour.utils.DefinitionAdv;
import com.alnora.gsww.happytour.utils.RingPlayer;
import com.alnora.gsww.service.AmapWifiInfo;
import com.alnora.gsww.service.AmapWifiLocation;
import com.alnora.gsww.service.GlobalParam;
import com.alnora.gsww.service.TtsService;
import com.alnora.gsww.total.imagedownloader.ImageDownloaderAsyncTask;
import com.alnora.gsww.total.imagedownloader.OnImageDownloadedReturn;
import com.alnora.gsww.total.model.CollectReturnObject;
import com.alnora.gsww.total.model.DownloadDataPackageObject;
import com.alnora.gsww.total.model.UserObject;
import com.alnora.gsww.trace.DateUtil;
import com.amap.api.location.AMapLocation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 应用：全局状态（用户、收藏、主导游对象）与公共方法
 */
public class MyApp extends Application {
    /**
     * Set once in onCreate; before that getInstance returns null, and the static helpers here and
     * DefinitionAdv.getFootfolder all reach the application through it.
     */
    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before location starts, so code reached from here on can use getInstance.
        instance = this;
        new AmapWifiLocation(this).startLocation(false, -1);
    }

    /**
     * 在日志目录下的 fileName 文件末尾追加一行
     */
    public static synchronized void saveLog(String text, String fileName) {
        // The log folder sits inside the data folder; mkdirs does nothing when it already exists,
        // and the method is synchronized so two appends never run at once.
        File dir = new File(DefinitionAdv.getFootfolder(), "log");
        dir.mkdirs();
        // Append mode adds the line to the end, and try-with-resources closes the writer even if
        // the write fails; an IO failure is printed and the line is dropped.
        try (Writer writer = new FileWriter(new File(dir, fileName), true)) {
            writer.write(text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getTimeShort() {
        // Locale.US keeps the digits ASCII, giving for example 14:05:09.
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    public static void saveGPSLog(String text) {
        // For example, text "fix ok" at 14:05:09 appends "14:05:09 fix ok" to LogGps.txt.
        saveLog(getTimeShort() + " " + text, "LogGps.txt");
    }

    /**
     * 网络定位结果写入 GlobalParam 的 AmapWifiInfo
     */
    public static void checkCityInfo(AMapLocation location) {
        // A null location or a non-zero error code leaves the stored info unchanged.
        if (location == null || location.getErrorCode() != 0) {
            return;
        }
        AmapWifiInfo info = GlobalParam.getInstance().getAmapWifiInfo();
        info.setCityName(location.getCity());
        info.setCityCode(location.getCityCode());
        info.setCountry(location.getCountry());
        info.setLat(location.getLatitude());
        info.setLng(location.getLongitude());
        // The accuracy is cut to whole metres, so 12.8 becomes 12.
        info.setAccuracy((int) location.getAccuracy());
        info.setAddress(location.getAddress());
        info.setLastTimer(DateUtil.getMillis());
        // From here on getLastKnownLocationCityId returns this city code.
        info.setLocation(true);
        info.resetLastMap();
    }

    /**
     * 边界播报广播
     */
    public static String strBorderPlayCast = "com.alnora.gsww.border_play";

    public boolean recordingMode = false;

    /**
     * The object the guide runs on; NewGuidMapActivity_SdkMapNew sets it, and setBorderPlayTts and
     * FenceSpot read it.
     */
    private ITourData mainTourData;

    private TtsService ttsService;

    public ITourData getMainTourData() {
        return mainTourData;
    }

    public void setMainTourData(ITourData mainTourData) {
        this.mainTourData = mainTourData;
    }

    public TtsService getTtsServcie() {
        // Created on first use; the guide activity calls this in onCreate so the service exists
        // before anything is spoken.
        if (ttsService == null) {
            ttsService = new TtsService(this);
        }
        return ttsService;
    }

    /**
     * Fallback broadcast radius that FenceSpot compares with distances in metres; it is 0 until
     * setCityModeRadius runs, and it keeps the value FloatWindowService.setplayRadio had at that
     * moment.
     */
    private int cityModeRadius = 0;

    /**
     * Becomes true only after the border tip was actually spoken.
     */
    private boolean borderTipPlayed = false;

    /**
     * Starts empty, so updatePlayList returns false until changeTagList is called.
     */
    private List<ITourData> tagList = new ArrayList<>();

    private SensorEventListener shakeListener;

    /**
     * 城市模式下没有自己半径的景点的播报半径
     */
    public static void setCityModeRadius() {
        getInstance().cityModeRadius = FloatWindowService.setplayRadio;
    }

    public int getCityModeRadius() {
        return cityModeRadius;
    }

    public static boolean autoCityPlayMode() {
        // All three mode checks return the same value: automatic play is on exactly when
        // GlobalParam's scene-area status is false.
        return !GlobalParam.getInstance().getSceneAreaStatus();
    }

    public static boolean autoScenePlayMode() {
        return !GlobalParam.getInstance().getSceneAreaStatus();
    }

    public static boolean autoWorldPlayMode() {
        return !GlobalParam.getInstance().getSceneAreaStatus();
    }

    /**
     * true：播报主导游对象的边界提示，回到范围内（false）之前只播一次
     */
    public static void setBorderPlayTts(boolean play) {
        MyApp app = getInstance();
        if (!play) {
            app.borderTipPlayed = false;
            return;
        }
        ITourData td = app.getMainTourData();
        // Once the tip has been spoken, later true calls do nothing until a false call clears the
        // flag.
        if (app.borderTipPlayed) {
            return;
        }
        CityTipObject tip;
        // SceneObject gets a SceneTipObject and CityObject a CityTipObject; a spot or a null main
        // object gets no tip.
        if (td instanceof CityObject) {
            tip = new CityTipObject();
        } else if (td instanceof SceneObject) {
            tip = new SceneTipObject();
        } else {
            return;
        }
        tip.setId(td.getTourId());
        tip.setName(td.getTourName());
        tip.setLatitude(td.getTourLat());
        tip.setLongitude(td.getTourLng());
        // Stores the result of speak, so a failed speak is tried again on the next true call.
        app.borderTipPlayed = app.getTtsServcie().speak(tip.getTtsBrief());
    }

    /**
     * 注册一个加速度监听，摇一摇时发出包名广播，自动导游立即检查
     */
    public synchronized void startShakeListener() {
        // Repeat calls register only one listener; synchronized stops two threads from both
        // passing this check.
        if (shakeListener != null) {
            return;
        }
        shakeListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                float x = event.values[0], y = event.values[1], z = event.values[2];
                // The magnitude includes gravity and is about 9.8 at rest, so the phone has to be
                // shaken past about 19.6 m/s² to fire.
                if (Math.sqrt(x * x + y * y + z * z) > 2 * SensorManager.GRAVITY_EARTH) {
                    // The broadcast's action is the package name.
                    sendBroadcast(new Intent(getPackageName()));
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 当前位置要播报的景点
     */
    public void changeTagList(List<ITourData> list) {
        // Replaces the list reference only; played flags live on the items, so any item passed
        // again keeps its mark.
        tagList = list;
    }

    /**
     * 播报第一个还没播过的景点：有音频文件时播放音频，否则播报简介
     */
    public boolean updatePlayList() {
        // Handles at most one item per call, in list order; returns false when the list is empty
        // or every item is already played.
        for (ITourData td : tagList) {
            if (!td.isPlay()) {
                // The audio file is used only if isTrueAudio finds it on disk; otherwise the text
                // brief is spoken.
                boolean played = td.isTrueAudio() ? RingPlayer.getShareRingPlayer().play(td.getAudioPath())
                        : getTtsServcie().speak(td.getTtsBrief());
                // Only a successful start marks the item, so a failure retries the same item on
                // the next call.
                if (played) {
                    ((SpotPlace) td).setPlay(true);
                }
                return played;
            }
        }
        return false;
    }

    /**
     * 按缩略图 id 下载图片，完成后回调
     */
    public void loadMidImageUnlimted(String thumbId, ImageView imageView, OnImageDownloadedReturn onImageDownloadedReturn) {
        // Each call starts a new task.
        new ImageDownloaderAsyncTask(thumbId, imageView, onImageDownloadedReturn).execute();
    }

    public String getCachePath() {
        // The trailing slash lets callers append a file name directly.
        return getCacheDir().getPath() + "/";
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager or no active network counts as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private UserObject userObject;

    /**
     * Kept in memory only; for type 2 and id 15 the key is "2,15", and adding the same key again
     * replaces the entry.
     */
    private Map<String, CollectReturnObject> collectList = new HashMap<>();

    public boolean isLogin() {
        // Being logged in means only that a user object is held.
        return userObject != null;
    }

    public UserObject getUserObject() {
        return userObject;
    }

    public void setUserObject(UserObject userObject) {
        this.userObject = userObject;
    }

    /**
     * 收藏列表，键为 "类型,id"
     */
    public Map<String, CollectReturnObject> getCollectList() {
        return collectList;
    }

    public void addCollectToCollectList(CollectReturnObject collectReturnObject) {
        collectList.put(collectReturnObject.getO_type() + "," + collectReturnObject.getId(), collectReturnObject);
    }

    public void removeCollectFromCollectList(int type, int id) {
        // Builds the same key as addCollectToCollectList, so type and id must match getO_type and
        // getId.
        collectList.remove(type + "," + id);
    }

    /**
     * “我去过”的标记保存在 SharedPreferences 中，键为 "类型,id"
     */
    public boolean checkIsWOQUGUO(int type, int id) {
        // Missing keys read as false; marks persist across restarts, and apply writes them in the
        // background.
        return getSharedPreferences("woquguo", Context.MODE_PRIVATE).getBoolean(type + "," + id, false);
    }

    public void addWOQUGUO(int type, int id) {
        getSharedPreferences("woquguo", Context.MODE_PRIVATE).edit().putBoolean(type + "," + id, true).apply();
    }

    /**
     * 读取保存在文件中的对象，没有或读不出时为 null
     */
    public static Object readObject(File file) {
        if (!file.exists()) {
            return null;
        }
        try {
            // Any failure, such as a corrupt file or a class that no longer matches, is printed
            // and gives null.
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            Object o = in.readObject();
            in.close();
            return o;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void writeObject(Object object, File file) {
        // Parent folders are created first; write failures are only printed, so callers cannot
        // tell whether the object was saved.
        file.getParentFile().mkdirs();
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 已下载的离线包，保存在数据目录的 downloaded 文件中
     */
    @SuppressWarnings("unchecked")
    public List<DownloadDataPackageObject> getDownloadedList() {
        Object list = readObject(new File(DefinitionAdv.getFootfolder(), "downloaded"));
        // A missing or unreadable file gives a new empty list; the cast relies on the file holding
        // such a list.
        return list == null ? new ArrayList<DownloadDataPackageObject>() : (List<DownloadDataPackageObject>) list;
    }

    public void addDownloadedObject(DownloadDataPackageObject downloadDataPackageObject) {
        List<DownloadDataPackageObject> list = getDownloadedList();
        // Removing first replaces an entry that equals it and moves it to the end; the whole list
        // is then written back.
        list.remove(downloadDataPackageObject);
        list.add(downloadDataPackageObject);
        writeObject(list, new File(DefinitionAdv.getFootfolder(), "downloaded"));
    }

    public boolean isThisObjectIsDownload(DownloadDataPackageObject downloadDataPackageObject) {
        // Reads the file again on every call.
        return getDownloadedList().contains(downloadDataPackageObject);
    }

    public boolean isMobileNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network gives false; the type is checked without testing whether that network
        // is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean checkNetWorkConnected() {
        // Same result as isNetworkConnected.
        return isNetworkConnected();
    }

    /**
     * 最近一次网络定位的城市编码，还没有定位时为 null
     */
    public String getLastKnownLocationCityId() {
        AmapWifiInfo amapWifiInfo = GlobalParam.getInstance().getAmapWifiInfo();
        // Null until isLocation is true, which checkCityInfo sets after a successful fix.
        return amapWifiInfo.isLocation() ? amapWifiInfo.getCityCode() : null;
    }
}
