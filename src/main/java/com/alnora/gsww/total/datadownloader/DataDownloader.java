/*
 * Singleton that fetches a city, scene or spot record and stores the raw response text as a UTF-8
 * file at DataLoad.getDataFile(type, id). Each downloadData call runs its own AsyncTask. The
 * background step picks the server request by type, writes the file when the request status is
 * 111, and reduces the outcome to 0 for success, STATUS_NO_DATA or STATUS_CONNECT_ERROR.
 * onPostExecute then hands that code to the callback on the main thread.
 */
package com.alnora.gsww.total.datadownloader;

import android.os.AsyncTask;

import com.alnora.gsww.data.DataLoad;
import com.alnora.gsww.total.DetailActivity;
import com.alnora.gsww.total.network.ConnectServerObject;
import com.alnora.gsww.total.network.IOStatusObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 从服务器下载城市、景区、景点的数据，保存到数据目录供 DataLoad 读取
 */
public class DataDownloader {
    public static final int STATUS_CONNECT_ERROR = 200;
    public static final int STATUS_NO_DATA = 100;

    private static DataDownloader instance;

    public static synchronized DataDownloader getInstance() {
        if (instance == null) {
            instance = new DataDownloader();
        }
        return instance;
    }

    /**
     * 下载失败但本地已有数据（如离线包）时仍算成功
     */
    public void downloadData(final int id, final int type, final OnDataDownloadReturn onDataDownloadReturn) {
        new AsyncTask<Void, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                ConnectServerObject connectServerObject = new ConnectServerObject();
                IOStatusObject ioStatusObject;
                if (type == DetailActivity.TYPE_CITY) {
                    ioStatusObject = connectServerObject.getCityInfoUseID(id);
                } else if (type == DetailActivity.TYPE_SCENE) {
                    ioStatusObject = connectServerObject.getSceneInfoUseID(id);
                } else if (type == DetailActivity.TYPE_SPOT) {
                    ioStatusObject = connectServerObject.getSpotInfoUseID(id);
                } else {
                    // An unknown type is reported as no data, with no request made and no file
                    // checked.
                    return STATUS_NO_DATA;
                }
                File file = DataLoad.getDataFile(type, id);
                if (ioStatusObject.getStatus() == 111) {
                    try {
                        // Parent directories are created first, since the output stream cannot
                        // create them.
                        file.getParentFile().mkdirs();
                        FileOutputStream out = new FileOutputStream(file);
                        out.write(ioStatusObject.getRaw().getBytes("UTF-8"));
                        out.close();
                        return 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Also reached when the write threw, so a file already on disk still counts as
                // success.
                if (file.exists()) {
                    return 0;
                }
                // Request status 333 means no data; any other failure counts as a connection
                // error.
                return ioStatusObject.getStatus() == 333 ? STATUS_NO_DATA : STATUS_CONNECT_ERROR;
            }

            @Override
            protected void onPostExecute(Integer status) {
                // A null callback is allowed, in which case the result is dropped.
                if (onDataDownloadReturn == null) {
                    return;
                }
                if (status == 0) {
                    onDataDownloadReturn.OnDataDownloadSuccess();
                } else {
                    onDataDownloadReturn.OnDataDownloadFailed(status);
                }
            }
        }.execute();
    }
}
