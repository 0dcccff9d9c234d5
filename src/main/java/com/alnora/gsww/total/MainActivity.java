package com.alnora.gsww.total;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * 首页
 */
public class MainActivity extends MyActivity {

    /**
     * 打开系统的网络设置
     */
    public static void gotoNetworkSetActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    // [home] the screen comes with the home issue
}
