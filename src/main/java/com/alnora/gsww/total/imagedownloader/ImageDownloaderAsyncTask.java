/*
 * Loads an image by thumbnail id. It uses the file in the app cache path when that file exists,
 * and otherwise downloads the image from the server's image endpoint into that file first.
 * showImage is the usual entry point: it puts the placeholder and the id tag on the ImageView,
 * then runs a task whose callback sets the bitmap only if the tag still matches. The bitmap is
 * decoded on the background thread and handed to the callback in onPostExecute on the main thread.
 */
package com.alnora.gsww.total.imagedownloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.alnora.gsww.MyApp;
import com.alnora.gsww.total.network.ConnectServerObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 按缩略图 id 从服务器下载图片，缓存到缓存目录
 */
public class ImageDownloaderAsyncTask extends AsyncTask<Void, Integer, Bitmap> {
    /**
     * 图片下载完成前显示的默认图
     */
    public static Bitmap default_bmp = createDefaultBitmap();

    private String thumbId;
    private ImageView imageView;
    private OnImageDownloadedReturn onImageDownloadedReturn;

    public ImageDownloaderAsyncTask(String thumbId, ImageView imageView, OnImageDownloadedReturn onImageDownloadedReturn) {
        this.thumbId = thumbId;
        this.imageView = imageView;
        this.onImageDownloadedReturn = onImageDownloadedReturn;
    }

    private static Bitmap createDefaultBitmap() {
        // A 4x4 bitmap filled light gray, built once and shared by every placeholder use.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        return bitmap;
    }

    /**
     * 先显示默认图，再按缩略图 id 下载；下载完成时视图仍显示同一 id（没有被复用）才替换
     */
    public static void showImage(final String thumbId, ImageView imageView) {
        imageView.setImageBitmap(default_bmp);
        imageView.setTag(thumbId);
        // A null or empty id keeps the placeholder and starts no task. The tag is still set, so
        // any earlier pending download for this view no longer matches it.
        if (thumbId == null || thumbId.isEmpty()) {
            return;
        }
        new ImageDownloaderAsyncTask(thumbId, imageView, new OnImageDownloadedReturn() {
            @Override
            public void onSuccess(Bitmap bmp, ImageView imageView) {
                // The view may have been reused for another id while downloading. Comparing with
                // the tag keeps an old image from replacing the newer one.
                if (thumbId.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bmp);
                }
            }

            @Override
            public void onFailed() {
            }
        }).execute();
    }

    public static File getCacheFile(String thumbId) {
        return new File(MyApp.getInstance().getCachePath(), "img_" + thumbId);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        File file = getCacheFile(thumbId);
        // A cached file is reused without further checks, so each id is fetched from the server
        // only while no cache file exists.
        if (!file.exists()) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(ConnectServerObject.BASE_URL + "/tour/image?id=" + thumbId);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(ConnectServerObject.ConnectTimeout);
                connection.setReadTimeout(ConnectServerObject.ReadTimeout);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                // Creates the cache directory on first use.
                file.getParentFile().mkdirs();
                InputStream in = connection.getInputStream();
                FileOutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Deletes a partial file so a later call downloads again instead of decoding it
                // from the cache.
                file.delete();
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        // decodeFile returns null for a file that is not a decodable image, and onPostExecute
        // reports that as a failure.
        return BitmapFactory.decodeFile(file.getPath());
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A task without a callback only fills the cache.
        if (onImageDownloadedReturn == null) {
            return;
        }
        if (bitmap != null) {
            onImageDownloadedReturn.onSuccess(bitmap, imageView);
        } else {
            onImageDownloadedReturn.onFailed();
        }
    }
}
