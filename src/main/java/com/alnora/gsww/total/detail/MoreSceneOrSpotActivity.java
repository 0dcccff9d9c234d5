package com.alnora.gsww.total.detail;

import com.alnora.gsww.total.MyActivity;

/**
 * 全部景区或景点
 */
public class MoreSceneOrSpotActivity extends MyActivity {
    // [detail-load] the screen comes with the detail-load issue
}
