/*
 * Builds the download query URL and the path of the app's local data folder.
 */
package com.alnora.gsww.happytour.utils;

import com.alnora.gsww.MyApp;
import com.alnora.gsww.total.network.ConnectServerObject;

import java.io.File;

/**
 * 服务器地址和本地目录的定义
 */
public class DefinitionAdv {

    /**
     * 离线包查询地址，参数依次为 id、类型
     */
    public static String getDownloadServerUrl() {
        // A format string: String.format with id 15 and type 2 fills in id=15&type=2.
        return ConnectServerObject.BASE_URL + "/tour/download_info?id=%d&type=%d";
    }

    /**
     * 应用数据目录，以 / 结尾
     */
    public static String getFootfolder() {
        // Needs MyApp.onCreate to have run; the folder is created if it is absent, on every call.
        File folder = new File(MyApp.getInstance().getFilesDir(), "gsww");
        folder.mkdirs();
        return folder.getPath() + "/";
    }
}
