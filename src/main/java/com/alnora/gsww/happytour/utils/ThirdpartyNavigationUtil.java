package com.alnora.gsww.happytour.utils;

import android.app.Activity;
import android.view.MenuItem;

/**
 * 第三方地图导航：有坐标后显示导航菜单项
 */
public class ThirdpartyNavigationUtil {
    private Activity activity;
    private MenuItem menuItem;

    public ThirdpartyNavigationUtil(Activity activity) {
        this.activity = activity;
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public void initThirdpartyNavi(double lat, double lng, String name) {
        // [extras] plain until the extras issue
    }
}
