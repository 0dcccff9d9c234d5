package com.alnora.gsww.spotrectification;

import com.alnora.gsww.total.MyActivity;

/**
 * 景点信息纠错
 */
public class SpotOtherErrorActivity extends MyActivity {
    // [extras] the screen comes with the extras issue
}
