package com.alnora.gsww.spotrectification;

import com.alnora.gsww.total.MyActivity;

/**
 * 景点图片纠错
 */
public class SpotImageErrorActivity extends MyActivity {
    // [extras] the screen comes with the extras issue
}
