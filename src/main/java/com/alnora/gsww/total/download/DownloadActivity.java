package com.alnora.gsww.total.download;

import com.alnora.gsww.total.MyActivity;

/**
 * 下载管理：队列和已下载的离线包
 */
public class DownloadActivity extends MyActivity {
    // [packages] the screen comes with the packages issue
}
