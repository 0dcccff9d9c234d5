package com.alnora.gsww.total.user;

import com.alnora.gsww.total.MyActivity;

/**
 * 手机号登录
 */
public class LoginActivity extends MyActivity {
    // [detail-user] the screen comes with the detail-user issue
}
