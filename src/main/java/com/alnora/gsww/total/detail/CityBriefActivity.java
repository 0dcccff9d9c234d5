/*
 * Shows the text passed in the "data" extra under a fixed city-abstract title.
 */
package com.alnora.gsww.total.detail;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.alnora.gsww.R;
import com.alnora.gsww.total.MyActivity;

/**
 * 城市概况：显示传入的 data 文本
 */
public class CityBriefActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_brief);
        // Uses MyActivity's shared toolbar, whose arrow goes back.
        initToolbar((Toolbar) findViewById(R.id.toolbar), getString(R.string.city_abstract));
        TextView tv_city_brief = (TextView) findViewById(R.id.tv_city_brief);
        // A missing extra gives null, which TextView shows as empty text.
        tv_city_brief.setText(getIntent().getStringExtra("data"));
    }
}
