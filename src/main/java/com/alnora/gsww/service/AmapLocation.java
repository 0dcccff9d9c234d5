/*
 * Receives repeated fixes from the AMap location client and pushes each usable GPS fix into the
 * app's shared location state. The constructor builds the client and its option and registers this
 * object as the listener. startLocation picks the accuracy mode and starts the client,
 * stopLocation stops it, and clear destroys it. Each callback goes from onLocationChanged to
 * updateView, which converts the coordinate to WGS inside China, stamps it with a time and hands
 * it to GlobalParam, FloatWindowService and TracePointFilter. Fixes from other providers only
 * raise a broadcast.
 */
package com.alnora.gsww.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.alnora.gsww.MyApp;
import com.alnora.gsww.floatwindow.FloatWindowService;
import com.alnora.gsww.trace.DateUtil;
import com.alnora.gsww.trace.TracePointFilter;

/**
 * 实现定位接口,来达到定位功能
 */
public class AmapLocation implements AMapLocationListener {
    public static long lastAmapLocationTimer = 0;
    private Context context;
    /**
     * Set by startLocation and cleared by stopLocation, so repeated start calls do not reconfigure
     * a client that is already running.
     */
    private boolean bStarted = false;
    private boolean gpsEnable = true;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private int iMinDistance;
    private int iMinTimeGap;
    private int locationNum = 0;

    /**
     * iMinTimeGap becomes the client interval only when it is positive. The option must exist
     * before initOption runs, because initOption writes into it.
     */
    public AmapLocation(Context context, int iMinTimeGap, int iMinDistance, boolean gpsEnable) {
        this.context = context;
        this.gpsEnable = gpsEnable;
        this.iMinDistance = iMinDistance;
        this.iMinTimeGap = iMinTimeGap;
        locationClient = new AMapLocationClient(context);
        locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        initOption();
    }

    public void clearLocation() {
    }

    /**
     * 开始定位，默认GPS定位
     */
    public void startLocation() {
        startLocation(true);
    }

    /**
     * @param type true:GPS定位 false:网络定位
     */
    public void startLocation(boolean type) {
        Log.v("mylocation1", "AmapLocation startLocation  type = " + type);
        Log.v("mylocation1", "AmapLocation startLocation stopLocation bStarted = " + bStarted);
        // While started, the call does nothing. To switch between GPS and network mode, call
        // stopLocation first.
        if (!bStarted) {
            if (type) {
                Log.v("mylocation1", "AmapLocation startLocation 开始高德GPS定位new ");
                // The mode set here replaces the Device_Sensors mode that initOption set.
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            } else {
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                Log.v("mylocation1", "AmapLocation startLocation 开始高德网络定位new ");
            }
            locationOption.setOnceLocation(false);
            // The option must be applied before startLocation, or the client keeps its previous
            // mode.
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
            bStarted = true;
        }
    }

    public void stopLocation() {
        Log.v("mylocation1", "AmapLocation stopLocation() called  ");
        locationClient.stopLocation();
        bStarted = false;
    }

    /**
     * 清空资源
     */
    public void clear() {
        // After this the client and option are null, so this instance must not be started or
        // stopped again.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }


    /**
     * 设置高德定位选项
     */
    private void initOption() {
        locationOption.setNeedAddress(false);//定位信息中不需要地址信息
        locationOption.setGpsFirst(true); //优先使用GPS
        if (iMinTimeGap > 0) {
            locationOption.setInterval(iMinTimeGap);
        }

        // This mode is only a default; every startLocation call overwrites it.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        locationOption.setOnceLocation(false);
    }

    /**
     * 定位回调的方法，定位到的数据在amapLocation的内容当中
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // AMap reports success as error code 0. A null result or any other code is only logged and
        // never reaches updateView.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            updateView(amapLocation);
        } else {
            Log.e("AmapErr", "Location ERR:" + (amapLocation == null ? "null" : String.valueOf(amapLocation.getErrorCode())));
        }
    }

    /**
     * 更新位置信息
     */
    public synchronized void updateView(AMapLocation location) {
        // A fix with latitude or longitude exactly 0 is dropped entirely. The method is
        // synchronized, so overlapping callbacks run one at a time.
        if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
            String info = "updateView Amap 系统GPS　 lng " + location.getLongitude() +
                    " lat " + location.getLatitude() + " Accuracy " + location.getAccuracy()
                    + " provider:" + location.getProvider();
            Log.v("mylocation1", info);
            MyApp.saveLog(MyApp.getTimeShort() + info, "Loglocation.txt");
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            // Accuracy is truncated to an int, e.g. 12.7 becomes 12.
            int ac = (int) location.getAccuracy();
            GlobalParam mGP = GlobalParam.getInstance();
            // The first accepted fix decides, through Rectangle, whether the device is in China,
            // and stores the answer on GlobalParam. The static flag is shared with GenLocation, so
            // the check runs once unless the flag is reset.
            if (GenLocation.isFirstLocation == false) {
                GeoCoordinate GeoCoord = new GeoCoordinate(lat, lng);
                mGP.setChina(Rectangle.IsInsideChina(GeoCoord));
                GenLocation.isFirstLocation = true;
            }
            GlobalParam.getInstance().getSceneAreaStatus();
            GeoCoordinate newCoord = new GeoCoordinate();
            // Inside China the AMap coordinate is converted with gcj2wgs; outside it is copied
            // unchanged.
            if (mGP.isChina()) {
                GeoCoordinate GeoCoord = EvilTransform.gcj2wgs(location.getLatitude(),
                        location.getLongitude());
                newCoord.setLatitude(GeoCoord.getLatitude());
                newCoord.setLongitude(GeoCoord.getLongitude());
            } else {
                newCoord.setLatitude(location.getLatitude());
                newCoord.setLongitude(location.getLongitude());
            }

            long timer = DateUtil.getMillis();
            newCoord.setTimer(timer);
            newCoord.setAccuracy(ac);
            // The provider name is compared to "gps" ignoring case.
            if (location.getProvider().equalsIgnoreCase("gps")) {
                newCoord.setGps(true);

                GlobalParam.getInstance().setLastGpsTimer(timer);
                // Only fixes with accuracy below the filter maximum enter the last-coordinate
                // history. The float window and trace filter still receive every GPS fix.
                if (newCoord.getAccuracy() < TracePointFilter.getMaxAccuracy()) {
                    GlobalParam.addLastCoord(newCoord);
                }

                FloatWindowService.addLocationData(newCoord);
                TracePointFilter.getInstance().locationPoints(newCoord);

                /** 保存实际的GPS经纬度 */
                String newLog = "lat:" + newCoord.getLatitude() +
                        " lng:" + newCoord.getLongitude() + " ac:" + newCoord.getAccuracy();
                newLog = "AMAP GPS： " + newLog;
                MyApp.saveGPSLog(newLog + " minTime:" + LocalLocationService.getMinTimer() +
                        " minDist:" + LocalLocationService.getMinDist());
            } else {
                // Fixes from other providers are not stored anywhere; only this broadcast is sent.
                Intent mIntent = new Intent("location_lbs_ready_action");
                MyApp.getInstance().sendBroadcast(mIntent);
                Log.e("mylocation1", "---> AmapWifiLocation onLocationChanged location_wifi_ready_action　");
            }
        }
    }
}
