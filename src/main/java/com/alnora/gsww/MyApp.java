package com.alnora.gsww;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.alnora.gsww.data.ITourData;
import com.alnora.gsww.service.TtsService;
import com.alnora.gsww.total.imagedownloader.ImageDownloaderAsyncTask;
import com.alnora.gsww.total.imagedownloader.OnImageDownloadedReturn;
import com.alnora.gsww.total.model.CollectReturnObject;
import com.alnora.gsww.total.model.DownloadDataPackageObject;
import com.alnora.gsww.total.model.UserObject;
import com.amap.api.location.AMapLocation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 应用：全局状态（用户、收藏、主导游对象）与公共方法
 */
public class MyApp extends Application {
    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // [location] the start of the one network fix goes here
    }

    // ---------------------------------------------------------------- [location]

    /**
     * 在日志目录下的 fileName 文件末尾追加一行
     */
    public static void saveLog(String text, String fileName) {
        // [location] plain until the location issue
    }

    public static String getTimeShort() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    public static void saveGPSLog(String text) {
        // [location] plain until the location issue
    }

    /**
     * 网络定位结果写入 GlobalParam 的 AmapWifiInfo
     */
    public static void checkCityInfo(AMapLocation location) {
        // [location] plain until the location issue
    }

    // ---------------------------------------------------------------- [autotour]

    /**
     * 边界播报广播
     */
    public static String strBorderPlayCast = "com.alnora.gsww.border_play";

    public boolean recordingMode = false;

    private ITourData mainTourData;

    private TtsService ttsService;

    public ITourData getMainTourData() {
        return mainTourData;
    }

    public void setMainTourData(ITourData mainTourData) {
        this.mainTourData = mainTourData;
    }

    public TtsService getTtsServcie() {
        if (ttsService == null) {
            ttsService = new TtsService();
        }
        return ttsService;
    }

    public static void setCityModeRadius() {
        // [autotour] plain until the auto-tour issue
    }

    public static boolean autoCityPlayMode() {
        // [autotour] plain until the auto-tour issue
        return false;
    }

    public static boolean autoScenePlayMode() {
        // [autotour] plain until the auto-tour issue
        return false;
    }

    public static boolean autoWorldPlayMode() {
        // [autotour] plain until the auto-tour issue
        return false;
    }

    public static void setBorderPlayTts(boolean play) {
        // [autotour] plain until the auto-tour issue
    }

    public void startShakeListener() {
        // [autotour] plain until the auto-tour issue
    }

    public void changeTagList(List<ITourData> list) {
        // [autotour] plain until the auto-tour issue
    }

    public boolean updatePlayList() {
        // [autotour] plain until the auto-tour issue
        return false;
    }

    // ---------------------------------------------------------------- [detail-load]

    /**
     * 按缩略图 id 下载图片，完成后回调
     */
    public void loadMidImageUnlimted(String thumbId, ImageView imageView, OnImageDownloadedReturn onImageDownloadedReturn) {
        new ImageDownloaderAsyncTask(thumbId, imageView, onImageDownloadedReturn).execute();
    }

    // ---------------------------------------------------------------- [search]

    public String getCachePath() {
        return getCacheDir().getPath() + "/";
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---------------------------------------------------------------- [detail-user]

    private UserObject userObject;

    private Map<String, CollectReturnObject> collectList = new HashMap<>();

    public boolean isLogin() {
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
        // [detail-user] plain until the detail-user issue
    }

    public void removeCollectFromCollectList(int type, int id) {
        collectList.remove(type + "," + id);
    }

    public boolean checkIsWOQUGUO(int type, int id) {
        // [detail-user] plain until the detail-user issue
        return false;
    }

    public void addWOQUGUO(int type, int id) {
        // [detail-user] plain until the detail-user issue
    }

    // ---------------------------------------------------------------- [packages]

    /**
     * 已下载的离线包，保存在数据目录的 downloaded 文件中
     */
    @SuppressWarnings("unchecked")
    public List<DownloadDataPackageObject> getDownloadedList() {
        File file = new File(com.alnora.gsww.happytour.utils.DefinitionAdv.getFootfolder(), "downloaded");
        try {
            java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.FileInputStream(file));
            List<DownloadDataPackageObject> list = (List<DownloadDataPackageObject>) in.readObject();
            in.close();
            return list;
        } catch (Exception e) {
            return new java.util.ArrayList<>();
        }
    }

    public void addDownloadedObject(DownloadDataPackageObject downloadDataPackageObject) {
        List<DownloadDataPackageObject> list = getDownloadedList();
        list.remove(downloadDataPackageObject);
        list.add(downloadDataPackageObject);
        File file = new File(com.alnora.gsww.happytour.utils.DefinitionAdv.getFootfolder(), "downloaded");
        try {
            java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new java.io.FileOutputStream(file));
            out.writeObject(list);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isThisObjectIsDownload(DownloadDataPackageObject downloadDataPackageObject) {
        return getDownloadedList().contains(downloadDataPackageObject);
    }

    public boolean isMobileNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean checkNetWorkConnected() {
        return isNetworkConnected();
    }

    // ---------------------------------------------------------------- [home]

    /**
     * 最近一次网络定位的城市编码，还没有定位时为 null
     */
    public String getLastKnownLocationCityId() {
        // [home] plain until the home issue
        return null;
    }
}
