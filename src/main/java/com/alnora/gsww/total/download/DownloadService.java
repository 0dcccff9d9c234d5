/*
 * Runs offline package downloads one at a time. A broadcast on ACTION_CTRL with EXTRA_CTRL 1 and a
 * serializable object appends that package to the static queue and calls downloadNext.
 * downloadNext starts a worker thread for the head only when none is running. The worker fetches
 * the data zip, and the audio zip when an audio url is set, unzips each into the data folder and
 * posts progress broadcasts. It then returns to the main thread through handler to dequeue the
 * package, record success or broadcast failure with an error code, and start the next one.
 */
package com.alnora.gsww.total.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alnora.gsww.MyApp;
import com.alnora.gsww.happytour.utils.DefinitionAdv;
import com.alnora.gsww.total.model.DownloadDataPackageObject;
import com.alnora.gsww.total.network.ConnectServerObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 离线包下载服务：广播 ctrl 1 把包加入队列，逐个下载数据包和语音包并解压到数据目录
 */
public class DownloadService extends Service {
    public static final String ACTION_CTRL = "com.alnora.gsww.download_broad_cast_receiver";
    public static final String EXTRA_CTRL = "com.alnora.gsww.download_broad_cast_receiver_ctrl";
    public static final String ACTION_PROGRESS = "com.alnora.gsww.download.progress";
    public static final String ACTION_SUCCESS = "com.alnora.gsww.download.success";
    public static final String ACTION_FAILED = "com.alnora.gsww.download.failed";
    /**
     * Progress states carried in the type extra of ACTION_PROGRESS.
     */
    public static final int TYPE_DOWNLOADING = -120;
    public static final int TYPE_UNZIPPING = -121;
    /**
     * Error codes carried in the error extra of ACTION_FAILED: a non-200 response, or an
     * IOException while connecting, downloading or unzipping.
     */
    public static final int ERROR_SERVER = -1111;
    public static final int ERROR_CONNECT = -2222;

    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static boolean isServiceStart = false;

    /**
     * 下载队列，只在主线程上改动；第 0 个正在下载
     */
    private static final List<DownloadDataPackageObject> downloadQueue = new ArrayList<>();

    /**
     * Guards downloadNext so only one worker thread runs. It is cleared on the main thread when a
     * package finishes.
     */
    private boolean isDownloading = false;
    private Handler handler;
    private BroadcastReceiver broadcastReceiver;

    /**
     * -1 不在队列中，0 正在下载，n 排在第 n 位等待
     */
    public static int isInDownloadQueue(DownloadDataPackageObject downloadDataPackageObject) {
        return downloadQueue.indexOf(downloadDataPackageObject);
    }

    /**
     * 队列副本，供下载管理界面显示
     */
    public static List<DownloadDataPackageObject> getDownloadQueue() {
        // Returns a copy, so callers cannot change the queue and do not see later changes.
        return new ArrayList<>(downloadQueue);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isServiceStart = true;
        // Main-looper handler. Queue changes and broadcasts from the worker thread are posted here
        // so the queue is only changed on the main thread.
        handler = new Handler(Looper.getMainLooper());
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only ctrl value 1 is handled. A missing extra defaults to 0 and is ignored.
                if (intent.getIntExtra(EXTRA_CTRL, 0) == 1) {
                    DownloadDataPackageObject object = (DownloadDataPackageObject) intent.getSerializableExtra("object");
                    // Duplicates by equals are dropped, so a package that is queued or downloading
                    // is not added twice.
                    if (object != null && !downloadQueue.contains(object)) {
                        downloadQueue.add(object);
                        downloadNext();
                    }
                }
            }
        };
        registerReceiver(broadcastReceiver, new IntentFilter(ACTION_CTRL));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        // The queue is static, so it is cleared here; otherwise isInDownloadQueue would still
        // report packages after the service is gone.
        downloadQueue.clear();
        isServiceStart = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 没有正在下载的包时，在后台线程下载队首的包；完成后回到主线程出队并下载下一个
     */
    private void downloadNext() {
        if (isDownloading || downloadQueue.isEmpty()) {
            return;
        }
        isDownloading = true;
        // The head stays in the queue during its download, so isInDownloadQueue reports 0 for it.
        final DownloadDataPackageObject object = downloadQueue.get(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int error = download(object, object.getData_url(), object.getDatasize(), 1);
                // The audio zip is fetched only after the data zip succeeded and only when its url
                // is non-empty. A data failure skips audio and reports that error.
                if (error == 0 && object.getAudio_url().length() > 0) {
                    error = download(object, object.getAudio_url(), object.getAudiosize(), 2);
                }
                final int result = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removed by equals rather than by index, once the work is back on the
                        // main thread.
                        downloadQueue.remove(object);
                        isDownloading = false;
                        Intent intent;
                        if (result == 0) {
                            MyApp.getInstance().addDownloadedObject(object);
                            intent = new Intent(ACTION_SUCCESS);
                        } else {
                            intent = new Intent(ACTION_FAILED);
                            intent.putExtra("error", result);
                        }
                        intent.putExtra("object", object);
                        sendBroadcast(intent);
                        // Chained here so the queue drains one package after another, whether this
                        // one succeeded or failed.
                        downloadNext();
                    }
                });
            }
        }).start();
    }

    /**
     * 下载一个文件并解压到数据目录，成功返回 0
     *
     * @param data_type 1为离线包2为音频包
     */
    private int download(DownloadDataPackageObject object, String url, long size, int data_type) {
        String folder = DefinitionAdv.getFootfolder();
        // The zip is named type_id_datatype.zip; for example, type 2, id 15 and audio give
        // 2_15_2.zip. The finally block deletes it whatever the outcome.
        File zip = new File(folder + object.getType() + "_" + object.getId() + "_" + data_type + ".zip");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ConnectServerObject.BASE_URL + url).openConnection();
            connection.setConnectTimeout(ConnectServerObject.ConnectTimeout);
            connection.setReadTimeout(ConnectServerObject.ReadTimeout);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return ERROR_SERVER;
            }
            // Uses the server's content length when it reports one, and the package's expected
            // size otherwise. If both are 0, no progress is sent while downloading.
            long all = connection.getContentLength() > 0 ? connection.getContentLength() : size;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(zip);
            byte[] buffer = new byte[8192];
            long now = 0;
            long percent = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                now += len;
                // Progress is sent only when the whole percent changes. For example, with all
                // 1000000, the first 8192 bytes give 819200/1000000 = 0, which differs from the
                // initial -1 and is sent; the next chunk gives 1 and is sent again.
                if (all > 0 && now * 100 / all != percent) {
                    percent = now * 100 / all;
                    sendProgress(object, now, all, TYPE_DOWNLOADING, data_type);
                }
            }
            out.close();
            in.close();
            // The unzipping state is announced before extraction, since unzip sends no progress of
            // its own.
            sendProgress(object, now, all, TYPE_UNZIPPING, data_type);
            unzip(zip, folder);
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return ERROR_CONNECT;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Runs on every return path, including success, because the zip is not needed once
            // extracted.
            zip.delete();
        }
    }

    private void unzip(File zip, String folder) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        byte[] buffer = new byte[8192];
        ZipEntry entry;
        while ((entry = in.getNextEntry()) != null) {
            // Each entry is written under folder at its own relative path, recreating the
            // archive's directory layout.
            File file = new File(folder, entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            // Parent directories are created because a file entry may arrive without a separate
            // directory entry before it.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
        }
        in.close();
    }

    /**
     * 类型 -120为正在下载 -121为正在解压，在主线程发出
     */
    private void sendProgress(DownloadDataPackageObject object, long now, long all, int type, int data_type) {
        final Intent intent = new Intent(ACTION_PROGRESS);
        intent.putExtra("object", object);
        intent.putExtra("now", now);
        intent.putExtra("all", all);
        intent.putExtra("type", type);
        intent.putExtra("data_type", data_type);
        // Posted to the main thread because download runs on the worker thread. The intent is
        // final so the Runnable can capture it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendBroadcast(intent);
            }
        });
    }
}
