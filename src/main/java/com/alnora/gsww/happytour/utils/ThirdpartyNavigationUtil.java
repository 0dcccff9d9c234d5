/*
 * Offers navigation to one place in a map app: initThirdpartyNavi stores the coordinates and, if
 * setMenuItem was called first, shows the menu item and wires it to openMap.
 */
package com.alnora.gsww.happytour.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

/**
 * 第三方地图导航：有坐标后显示导航菜单项
 */
public class ThirdpartyNavigationUtil {
    private Activity activity;
    private MenuItem menuItem;
    private double lat;
    private double lng;
    private String name;

    public ThirdpartyNavigationUtil(Activity activity) {
        this.activity = activity;
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public void initThirdpartyNavi(double lat, double lng, String name) {
        this.lat = lat;
        this.lng = lng;
        this.name = name;
        // Without a menu item only the coordinates are stored; a later setMenuItem does not show
        // the item.
        if (menuItem != null) {
            menuItem.setVisible(true);
            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    openMap();
                    return true;
                }
            });
        }
    }

    /**
     * 用地图应用打开坐标：geo:纬度,经度?q=纬度,经度(名称)
     */
    private void openMap() {
        String latLng = lat + "," + lng;
        // For 30.5, 114.3 and the name "A B" this gives geo:30.5,114.3?q=30.5,114.3(A%20B);
        // encoding keeps spaces in the name from breaking the URI.
        Uri uri = Uri.parse("geo:" + latLng + "?q=" + latLng + "(" + Uri.encode(name) + ")");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
