package com.alnora.gsww.total.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alnora.gsww.total.model.DownloadDataPackageObject;

/**
 * 离线包下载服务
 */
public class DownloadService extends Service {
    public static boolean isServiceStart = false;

    /**
     * -1 不在队列中，0 正在下载，n 排在第 n 位等待
     */
    public static int isInDownloadQueue(DownloadDataPackageObject downloadDataPackageObject) {
        // [packages] plain until the packages issue
        return -1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
