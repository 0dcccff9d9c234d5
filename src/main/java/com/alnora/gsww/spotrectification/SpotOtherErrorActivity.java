/*
 * Screen showing a spot's name and narration brief from the SpotPlace passed under "spotPlace".
 * Unlike the image screen, its toolbar title comes from the caller's "title" extra, so the caller
 * chooses the heading.
 */
package com.alnora.gsww.spotrectification;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.alnora.gsww.R;
import com.alnora.gsww.data.SpotPlace;
import com.alnora.gsww.total.MyActivity;

/**
 * 景点信息纠错：显示景点名称和简介
 */
public class SpotOtherErrorActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_other_error);
        SpotPlace spotPlace = (SpotPlace) getIntent().getSerializableExtra("spotPlace");

        initToolbar((Toolbar) findViewById(R.id.toolbar), getIntent().getStringExtra("title"));

        ((TextView) findViewById(R.id.tv_spot_name)).setText(spotPlace.getName());
        ((TextView) findViewById(R.id.tv_spot_brief)).setText(spotPlace.getTtsBrief());
    }
}
