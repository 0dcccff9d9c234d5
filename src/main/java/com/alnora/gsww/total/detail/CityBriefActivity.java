package com.alnora.gsww.total.detail;

import com.alnora.gsww.total.MyActivity;

/**
 * 城市概况：显示传入的 data 文本
 */
public class CityBriefActivity extends MyActivity {
    // [detail-load] the screen comes with the detail-load issue
}
