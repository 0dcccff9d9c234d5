/*
 * Runs AMap network-based location, either once or repeatedly, and passes every result to
 * MyApp.checkCityInfo after logging a readable summary. The location uses battery-saving mode with
 * address lookup on and GPS not preferred. startLocation stops the client, rebuilds the option
 * with the requested interval and repeat flag, then starts again, so calling it again changes the
 * settings. getLocationStr formats a result differently for GPS and non-GPS providers.
 */
package com.alnora.gsww.service;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.alnora.gsww.MyApp;

/**
 * 实现定位接口,来达到定位功能
 */
public class AmapWifiLocation implements AMapLocationListener {
    public static long lastAmapLocationTimer = 0;
    /**
     * Stays -1 until startLocation runs. Only positive values are applied as the interval.
     */
    private int iMinTimeGap = -1;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * No option is built here. The client has no option from this class until startLocation runs.
     */
    public AmapWifiLocation(Context context) {
        locationClient = new AMapLocationClient(context);
        this.locationClient.setLocationListener(this);
    }

    /**
     * 设置高德定位选项
     */
    private void initOption() {
        // A fresh option each start, so an interval from an earlier start is not kept.
        locationOption = new AMapLocationClientOption();
        locationOption.setNeedAddress(true);//定位信息中需要地址信息
        locationOption.setGpsFirst(false); //不优先使用GPS
        if (iMinTimeGap > 0) {
            locationOption.setInterval(iMinTimeGap);
        }

        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // This default is replaced in startLocation by the value derived from bRepeat.
        locationOption.setOnceLocation(true);
    }

    /**
     * 定位回调的方法，定位到的数据在amapLocation的内容当中
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Log.e("mylocation1", "---> AmapWifiLocation onLocationChanged getErrorCode　" + amapLocation.getErrorCode());
        String str = getLocationStr(amapLocation);
        Log.e("mylocation1", "---> 　" + str);

        // Results are forwarded whether they succeeded or failed, so checkCityInfo also sees error
        // results.
        MyApp.checkCityInfo(amapLocation);
    }

    /*
    iRepeatTime 重复时间
     */
    public void startLocation(boolean bRepeat, int iRepeatTime) {
        // The client is stopped before the new option is applied. Example: (true, 60000) sets
        // interval 60000 with once-location off; (false, 0) sets no interval and asks for a single
        // fix.
        iMinTimeGap = iRepeatTime;
        stopLocation();

        initOption();
        if (iMinTimeGap > 0) {
            locationOption.setInterval(iMinTimeGap);
        }
        locationOption.setOnceLocation(!bRepeat);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
        Log.e("mylocation1", "AmapWifiLocation startLocation() 开始wifi定位");
        Log.e("mylocation1", "开始wifi定位 iMinTimeGap = " + iMinTimeGap);
    }

    public void stopLocation() {
        locationClient.stopLocation();
    }

    /**
     * 把定位结果拼成可读的文本
     */
    public String getLocationStr(AMapLocation location) {
        // A null result gives null, not an empty string.
        if (location == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        if (location.getErrorCode() == 0) {
            sb.append("定位成功" + "\n");
            sb.append("定位类型: " + location.getLocationType() + "\n");
            sb.append("经    度    : " + location.getLongitude() + "\n");
            sb.append("纬    度    : " + location.getLatitude() + "\n");
            sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
            sb.append("提供者    : " + location.getProvider() + "\n");

            // GPS results add speed, bearing and satellites. Other results add country, city,
            // address and POI fields, which rely on the address lookup enabled in initOption.
            if (location.getProvider().equalsIgnoreCase(
                    LocationManager.GPS_PROVIDER)) {
                // 以下信息只有提供者是GPS时才会有
                sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                sb.append("角    度    : " + location.getBearing() + "\n");
                sb.append("星    数    : " + location.getSatellites() + "\n");
            } else {
                // 提供者是GPS时是没有以下信息的
                sb.append("国    家    : " + location.getCountry() + "\n");
                sb.append("省            : " + location.getProvince() + "\n");
                sb.append("市            : " + location.getCity() + "\n");
                sb.append("城市编码 : " + location.getCityCode() + "\n");
                sb.append("区            : " + location.getDistrict() + "\n");
                sb.append("区域 码   : " + location.getAdCode() + "\n");
                sb.append("地    址    : " + location.getAddress() + "\n");
                sb.append("兴趣点    : " + location.getPoiName() + "\n");
            }
        } else {
            // Failure text carries the error code, error info and location detail.
            sb.append("定位失败" + "\n");
            sb.append("错误码:" + location.getErrorCode() + "\n");
            sb.append("错误信息:" + location.getErrorInfo() + "\n");
            sb.append("错误描述:" + location.getLocationDetail() + "\n");
        }

        return sb.toString();
    }

}
