/*
 * A vertical, non-reversed LinearLayoutManager with auto-measure turned on, so a wrap_content list
 * sizes itself to its items.
 */
package com.alnora.gsww.total.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 嵌套在列表中、高度随内容的 LinearLayoutManager（23.2 起 LinearLayoutManager 自己测量内容）
 */
public class SyLinearLayoutManager extends LinearLayoutManager {

    public SyLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
        setAutoMeasureEnabled(true);
    }
}
