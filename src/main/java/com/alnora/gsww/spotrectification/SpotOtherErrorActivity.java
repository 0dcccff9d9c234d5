package com.alnora.gsww.spotrectification;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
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

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.tv_spot_name)).setText(spotPlace.getName());
        ((TextView) findViewById(R.id.tv_spot_brief)).setText(spotPlace.getTtsBrief());
    }
}
