/*
 * Outcome callbacks that DataDownloader calls on the main thread.
 */
package com.alnora.gsww.total.datadownloader;

/**
 * 数据下载结果：失败时 200 为连接问题，100 为没有数据
 */
public interface OnDataDownloadReturn {
    void OnDataDownloadSuccess();

    void OnDataDownloadFailed(int status);
}
