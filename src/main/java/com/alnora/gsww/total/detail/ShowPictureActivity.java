package com.alnora.gsww.total.detail;

import com.alnora.gsww.total.MyActivity;

/**
 * 图片浏览
 */
public class ShowPictureActivity extends MyActivity {
    // [detail-load] the screen comes with the detail-load issue
}
