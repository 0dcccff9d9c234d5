package com.alnora.gsww.total.detail;

import com.alnora.gsww.total.MyActivity;

/**
 * 评论列表和发表评论
 */
public class CommentActivity extends MyActivity {
    // [detail-user] the screen comes with the detail-user issue
}
