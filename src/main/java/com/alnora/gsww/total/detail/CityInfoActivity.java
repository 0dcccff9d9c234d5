/*
 * Hosts a GuideInfoFragment, passing it the id, type and optional guide list from the starting
 * intent's extras.
 */
package com.alnora.gsww.total.detail;

import android.os.Bundle;

import com.alnora.gsww.R;
import com.alnora.gsww.total.MyActivity;
import com.alnora.gsww.total.model.GuideInfoObject;

import java.util.List;

/**
 * 城市指南：用 GuideInfoFragment 显示传入的指南信息
 */
public class CityInfoActivity extends MyActivity {

    /**
     * 没有传入 object 时 GuideInfoFragment 自己从 DataLoad 读取
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_info);
        Bundle bundle = getIntent().getExtras();
        // id and type fall back to -1 when absent.
        int id = bundle.getInt("id", -1);
        int type = bundle.getInt("type", -1);
        // Unchecked cast of the serialized list, which is null when the caller passed none.
        List<GuideInfoObject> guideInfoObjects = (List<GuideInfoObject>) bundle.getSerializable("object");

        GuideInfoFragment guideInfoFragment = new GuideInfoFragment();
        // init is called before the add transaction, so the values are set on the fragment before
        // it is attached.
        guideInfoFragment.init(id, type, guideInfoObjects);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_city_info, guideInfoFragment).commit();
    }
}
