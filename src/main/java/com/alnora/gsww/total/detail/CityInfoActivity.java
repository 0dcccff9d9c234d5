package com.alnora.gsww.total.detail;

import com.alnora.gsww.total.MyActivity;

/**
 * 城市指南：用 GuideInfoFragment 显示传入的指南信息
 */
public class CityInfoActivity extends MyActivity {
    // [detail-load] the screen comes with the detail-load issue
}
