/*
 * Callback for one image download: success passes the bitmap along with its target view.
 */
package com.alnora.gsww.total.imagedownloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片下载回调
 */
public interface OnImageDownloadedReturn {
    void onSuccess(Bitmap bmp, ImageView imageView);

    void onFailed();
}
