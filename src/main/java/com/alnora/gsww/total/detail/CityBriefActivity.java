package com.alnora.gsww.total.detail;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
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
        initToolbar(this, getString(R.string.city_abstract));
        TextView tv_city_brief = (TextView) findViewById(R.id.tv_city_brief);
        tv_city_brief.setText(getIntent().getStringExtra("data"));
    }

    /**
     * 详情子界面共用的 ToolBar（R.id.toolbar）：标题、白字、返回键
     */
    static void initToolbar(final MyActivity activity, String title) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(activity.getResources().getColor(android.R.color.white));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }
}
