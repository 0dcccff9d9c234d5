package com.alnora.gsww.total.detail;

import com.alnora.gsww.total.MyActivity;

/**
 * 城市图片
 */
public class CityPicturesActivity extends MyActivity {
    // [detail-load] the screen comes with the detail-load issue
}
